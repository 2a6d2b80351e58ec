// Stand-in for Create's Contraption: blocks moved by a contraption entity, with their item storages by local position.
package com.simibubi.create.content.contraptions;

public class Contraption {
    protected final MountedStorageManager storage = new MountedStorageManager();

    public MountedStorageManager getStorage() {
        return storage;
    }
}

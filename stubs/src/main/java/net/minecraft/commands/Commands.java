// Stand-in for Minecraft's Commands: the command engine is not rebuilt, so a command is only logged.
package net.minecraft.commands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        LOGGER.info("Command not run (no command engine in the stand-in host): {}", command);
    }
}

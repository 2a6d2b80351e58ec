// Stand-in for Catnip's Couple: an ordered pair, equal by its two values.
package net.createmod.catnip.data;

public record Couple<T>(T first, T second) {
    public static <T> Couple<T> create(T first, T second) {
        return new Couple<>(first, second);
    }

    public T get(boolean first) {
        return first ? this.first : second;
    }
}

/*
 * Holds a name, an hour count and an image resource id that are fixed in the constructor and only
 * read back through getters, with no setters. Because nothing changes after construction, one
 * instance can stand for every position in the cycle that holds that kind of chest.
 */
package lorroria.chesttrackerplus;

/**
 * One kind of chest in the cycle: its name, the hours it takes to open and its image resource.
 * The screens compare chests by name, so the names stay equal to the literals checked there.
 */
public class ChestType {
    private String name;
    private int hours;
    private int imageResource;

    public ChestType(String name, int hours, int imageResource) {
        this.name = name;
        this.hours = hours;
        this.imageResource = imageResource;
    }

    public String getName() {
        return this.name;
    }

    public int getHours() {
        return this.hours;
    }

    public int getImageResource() {
        return this.imageResource;
    }
}

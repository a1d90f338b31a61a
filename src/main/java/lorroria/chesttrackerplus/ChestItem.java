/*
 * Holds one list entry made of a number and a time as text plus an int image value, all set by the
 * constructor and readable or replaceable later through the accessors.
 */
package lorroria.chesttrackerplus;

public class ChestItem {
    //  private variables
    private String number;
    private String time;
    /**
     * ChestListAdapter passes this to setImageResource, so it must be a drawable resource id.
     */
    private int image;


    public ChestItem(String num, String tim, int img) {
        setNumber(num);
        setTime(tim);
        setImage(img);
    }

    // getting number
    public String getNumber() {
        return this.number;
    }

    // setting image
    public void setImage(int img) {
        this.image = img;
    }

    // setting number
    public void setNumber(String num) {
        this.number = num;
    }

    //getting time
    public String getTime() {
        return this.time;
    }

    //setting time
    public void setTime(String time) {
        this.time = time;
    }

    // getting image
    public int getImage() {
        return this.image;
    }
}

/*
 * Maps a song number to a display title, a credit text and the fixed image name "musica_large",
 * using a switch over the numbers 1 to 10. The constructor sets number first because computeTitle
 * reads it. computeTitle also fills credit as a side effect while returning the title.
 */
package com.talbeto.armworkout.data;

public class SongInfo {


    public String title;
    public String credit;
    public int number;
    public String imageName;

    public SongInfo(int number) {
        this.number = number;
        this.imageName = "musica_large";
        this.title = computeTitle();
    }

    public String computeTitle(){
        String out = "";

        // Titles repeat across numbers: 3, 5 and 10 share one, as do 6 and 8. The number, not the
        // title, is what tells songs apart.
        switch(this.number) {
            case 1:
                out = "Fitness";
                this.credit =  "by composer moonlight_sounds (AudioJungle)";
                break;
            case 2:
                out = "Sport Fitness";
                this.credit = "by composer 331 (AudioJungle)";
                break;
            case 3:
                out = "Fitness Motivation";
                this.credit = "by composer 331 (AudioJungle)";
                break;
            case 4:
                out = "Summer Fun Indie Sport Rock";
                this.credit = "by composer Music_For_Video (AudioJungle)";
                break;
            case 5:
                out = "Fitness Motivation";
                this.credit = "by composer TimTaj (AudioJungle)";
                break;
            case 6:
                out = "The Energy";
                this.credit = "by composer 331 (AudioJungle)";
                break;
            case 7:
                out = "Energy";
                this.credit = "by composer BearStockMusic (AudioJungle)";
                break;
            case 8:
                out = "The Energy";
                this.credit = "by composer Rills (AudioJungle)";
                break;
            case 9:
                out = "Energetic Upbeat Sport Summer Hip-Hop";
                this.credit = "by composer CoffeeMusic (AudioJungle)";
                break;
            case 10:
                out = "Fitness Motivation";
                this.credit = "by composer BearStockMusic (AudioJungle)";
                break;
            // Zero and negative numbers land here too; credit is never assigned on this path, so
            // it stays null.
            default:
                out = "";
                break;
        }

            return out;



    }


}

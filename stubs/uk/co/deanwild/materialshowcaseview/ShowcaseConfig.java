/*
 * Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), which no registry here
 * serves. Only the members the app calls.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    long delay;
    int maskColor = 0xDD000000;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }
}

package com.zalvozo.zalvozo;

// The spin game of the Platinum pack
public class Spinner3 extends Spinner1 {
    {
        // The instance initializer runs before onCreate, so Spinner1 builds the Platinum screen
        // with these values.
        layout = R.layout.activity_spinner3;
        spincount = "spincount3";
        spintime = "spintime3";
        gamePack = GamePack_Platinum.class;
    }
}

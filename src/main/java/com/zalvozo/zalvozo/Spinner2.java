package com.zalvozo.zalvozo;

// The spin game of the Gold pack
public class Spinner2 extends Spinner1 {
    {
        // The instance initializer runs before onCreate, so Spinner1 builds the Gold screen with
        // these values.
        layout = R.layout.activity_spinner2;
        spincount = "spincount2";
        spintime = "spintime2";
        gamePack = GamePack_Gold.class;
    }
}

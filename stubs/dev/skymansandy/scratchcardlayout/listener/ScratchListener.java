// Stand-in for the ScratchCardLayout library's listener (library not served by the registry).
package dev.skymansandy.scratchcardlayout.listener;

import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout;

public interface ScratchListener {
    void onScratchStarted();

    void onScratchProgress(ScratchCardLayout scratchCardLayout, int percent);

    void onScratchComplete();
}

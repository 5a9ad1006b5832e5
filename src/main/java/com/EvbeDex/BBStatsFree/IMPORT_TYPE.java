package com.EvbeDex.BBStatsFree;

// Used for importing - determines which type is done
enum IMPORT_TYPE {
    /**
     * Only two kinds exist: a whole team or a single game.
     */
    TEAM, GAME
}

/*
 * Immutable holder of the logged-in user's numeric uid, token text and game id, set once in the
 * constructor and only read afterwards.
 */
package com.kwai.common.login;

/**
 * The game's token for the logged-in user, as the backend gave it at login.
 */
public class GameToken {
    private final int uid;
    private final String gameToken;
    private final String gameId;

    public GameToken(int uid, String gameToken, String gameId) {
        this.uid = uid;
        this.gameToken = gameToken;
        this.gameId = gameId;
    }

    public String getGameToken() {
        return gameToken;
    }

    public int getUid() {
        return uid;
    }

    public String getGameId() {
        return gameId;
    }
}

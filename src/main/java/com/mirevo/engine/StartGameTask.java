/*
 * A Runnable that calls its GameThread's startGame, so startup can be posted or queued as a
 * pending action.
 */
package com.mirevo.engine;

class StartGameTask implements Runnable {
    final GameThread owner;
    StartGameTask(GameThread inOwner) {
        owner = inOwner;
    }
    @Override
    public void run(){
        owner.startGame();
    }
}

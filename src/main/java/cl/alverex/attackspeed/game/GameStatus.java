/*
 * Three states a game moves through: initial, running and finished.
 */
package cl.alverex.attackspeed.game;

public enum GameStatus {
    INIT,
    RUNNING,
    FINISHED
}

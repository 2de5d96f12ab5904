package app.ralletia.marketing.com.dilluna.Models;

/**
 * One day of the coins grid: whether its coin was won.
 */
public class Coins_Data {
    private boolean won;

    public Coins_Data(boolean won) {
        this.won = won;
    }

    public boolean isWon() {
        return won;
    }
}

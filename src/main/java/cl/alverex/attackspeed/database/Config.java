/*
 * Plain holder for the two values kept in the config table, the current level and the validation
 * code.
 */
package cl.alverex.attackspeed.database;

public class Config {
    int currentLevel;
    String validationCode;

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public String getValidationCode() { return validationCode;     }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }
}

/*
 * Shared string constants: game and game-type identifiers, the data version, the install marker
 * file name, resource name prefixes, the Game.NONE value, and remote table, index and pool
 * identifiers.
 */
package cl.alverex.attackspeed.data;

public class Game {
    public final static String GAME_NAME = "AttackSpeed";
    public final static String GAME_LOL = "LOL";
    public final static String GAME_DOTA2 = "DOTA2";
    public final static String GAME_TYPE_NORMAL = "NORMAL";
    public final static String GAME_TYPE_RANKED = "RANKED";
    /**
     * FileManageAsync compares this with the contents of INSTALL_FILE, and any change to it
     * triggers a full reinstall of local data.
     */
    public final static String DATA_VERSION = "app:0.4,data:6.4.1";
    public final static String INSTALL_FILE = "install";
    public final static String RIOT_API_KEY = "YOUR_RIOT_API_KEY";
    public final static String LOL_CHAMP_PREFIX = "lol_c_"; // lol_c_Caitlyn
    public final static String LOL_SPELL_PREFIX = "lol_s_"; // lol_s_SummonerFlash

    /**
     * UserDAO.isVerified treats a userId equal to this value as not verified.
     */
    public final static String NONE = "-";
    public final static String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";
    public final static String DDB_TABLE_SCORES = "AttackSpeed_Scores";
    public final static String DDB_TABLE_USERS = "AttackSpeed_Users";
    public final static String DDB_INDEX_SCORES = "StageScoreIndex";

}

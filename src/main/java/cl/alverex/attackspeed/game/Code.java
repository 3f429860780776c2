/*
 * Integer codes that tell the app's screens apart. Each group of screens has its own thousand
 * block: 1000 ranking, 2000 PvP, 3000 teams, 4000 account, 5000 about and 6000 config.
 */
package cl.alverex.attackspeed.game;

public class Code {

    //Activities
    public static final int ACTIVITY_RANKING_TOP100 = 1000;
    public static final int ACTIVITY_PVP_MAIN = 2000;
    public static final int ACTIVITY_TEAMS_MAIN = 3000;

    public static final int ACTIVITY_ACCOUNT_VALIDATE = 4000;
    public static final int ACTIVITY_ACCOUNT_MAIN = 4001;

    public static final int ACTIVITY_ABOUT_MAIN = 5000;
    public static final int ACTIVITY_CONFIG_MAIN = 6000;

    /**
     * The ten stage codes run from 1010 to 1100 in steps of ten, so they sit inside the 1000
     * ranking block and stay clear of the top-100 code.
     */
    public static final int ACTIVITY_STAGE_01 = 1010;
    public static final int ACTIVITY_STAGE_02 = 1020;
    public static final int ACTIVITY_STAGE_03 = 1030;
    public static final int ACTIVITY_STAGE_04 = 1040;
    public static final int ACTIVITY_STAGE_05 = 1050;
    public static final int ACTIVITY_STAGE_06 = 1060;
    public static final int ACTIVITY_STAGE_07 = 1070;
    public static final int ACTIVITY_STAGE_08 = 1080;
    public static final int ACTIVITY_STAGE_09 = 1090;
    public static final int ACTIVITY_STAGE_10 = 1100;
}

package cl.alverex.attackspeed;

import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

/**
 * The program's start: MainActivity run in Robolectric, the app's host, which does only the
 * host's part (the lifecycle, and idling the main looper until the first-start data install ends,
 * both in GameTestBase), then prints what the menu shows. Run it with: mvn test -Dtest=Start
 */
public class Start extends GameTestBase {
    @Test
    public void start() {
        StringBuilder out = new StringBuilder("\n=== " + text(R.id._title) + " ===\n");
        // Only whether a typeface is set is printed, not which one.
        out.append("title font set: ").append(((TextView) menu.findViewById(R.id._title)).getTypeface() != null).append('\n');
        out.append("account: ").append(text(R.id._summonerName)).append("  region: ").append(text(R.id._region)).append('\n');
        int[] stages = {R.id._stage1, R.id._stage2, R.id._stage3, R.id._stage4, R.id._stage5, R.id._stage6, R.id._stage7, R.id._stage8};
        for (int i = 0; i < stages.length; i++) {
            // Stages the player hasn't reached are disabled buttons.
            out.append("stage ").append(i + 1).append(menu.findViewById(stages[i]).isEnabled() ? ": enabled" : ": locked").append('\n');
        }
        String[] files = menu.fileList();
        // fileList() gives no fixed order, so sorting keeps the output the same from run to run.
        Arrays.sort(files);
        out.append("data files installed (").append(files.length).append("): ").append(String.join(" ", files)).append('\n');
        System.out.println(out);
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }
}

package cl.alverex.attackspeed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/**
 * The program's start: MainActivity run in Robolectric, the app's host, which does only the
 * host's part (the lifecycle, and idling the main looper until the first-start data install ends),
 * then prints what the menu shows. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 200 && !Arrays.asList(menu.fileList()).contains("install"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder("\n=== " + text(menu, R.id._title) + " ===\n");
        out.append("title font set: ").append(((TextView) menu.findViewById(R.id._title)).getTypeface() != null).append('\n');
        out.append("account: ").append(text(menu, R.id._summonerName)).append("  region: ").append(text(menu, R.id._region)).append('\n');
        int[] stages = {R.id._stage1, R.id._stage2, R.id._stage3, R.id._stage4, R.id._stage5, R.id._stage6, R.id._stage7, R.id._stage8};
        for (int i = 0; i < stages.length; i++) {
            out.append("stage ").append(i + 1).append(menu.findViewById(stages[i]).isEnabled() ? ": enabled" : ": locked").append('\n');
        }
        String[] files = menu.fileList();
        Arrays.sort(files);
        out.append("data files installed (").append(files.length).append("): ").append(String.join(" ", files)).append('\n');
        System.out.println(out);
    }

    private static String text(MainActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }
}

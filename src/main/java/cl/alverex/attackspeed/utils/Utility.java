/*
 * Static helpers built on a new Random per call, producing distinct number lists, bounded integers
 * and six-digit codes.
 */
package cl.alverex.attackspeed.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Utility {
    /**
     * Picks distinct values from 0 to max by redrawing repeats. For example, total 3 and max 5
     * might give [4, 0, 2]. If total exceeds the max+1 values available, it logs and returns an
     * empty list, which keeps the loop from running forever.
     */
    public static List<Integer> GenerateRandom(int total, int max){
        int i;
        Random rand = new Random();

        List<Integer> res = new ArrayList<Integer>();

        if ( (max + 1) < total){
            Log.e("GenerateRandom", "(maxValue + 1) < quantity");
        } else {

            while (res.size() < total) {
                i = rand.nextInt(max+1);
                boolean exists = false;
                for (int n : res) {
                    if (i == n) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    res.add(i);
                }
            }

        }

        return res;
    }

    /**
     * Returns 1 to max inclusive. Random.nextInt throws for a max of zero or less.
     */
    public static Integer GenerateRandomInt(int max){
        Random rand = new Random();
        return rand.nextInt(max) + 1;
    }

    /**
     * Returns 0 to max-1, which suits indexing a list of size max.
     */
    public static Integer GenerateRandomIndex(int max){
        Random rand = new Random();
        return rand.nextInt(max);
    }

    /**
     * Returns 0, 1 or 2.
     */
    public static Integer GenerateRandomAbility(){
        Random rand = new Random();
        return rand.nextInt(3);
    }

    public static String GenerateRandomCode(){
        Random rand = new Random();

        // Gives 100000 to 999998, so the result always has six digits.
        int n = rand.nextInt(899999) + 100000;
        return String.valueOf(n);
    }
}

package cl.alverex.attackspeed.entities;

/**
 * A champion as read by Gson from res/raw/lol_database_6_4_1, with its four abilities.
 */
public class Champion {
    /**
     * Gson fills these by field name. A key missing from the JSON leaves the field at null or 0.
     */
    int id;
    String name;
    String image;
    Ability q, w, e, r;

    public int getId() { return id; }

    public String getName() { return name; }

    public String getImage() { return image; }

    public Ability getQ() { return q; }

    public Ability getW() { return w; }

    public Ability getE() { return e; }

    public Ability getR() { return r; }

    /**
     * Only the image name is read for each ability.
     */
    public static class Ability {
        String image;

        public String getImage() { return image; }
    }
}

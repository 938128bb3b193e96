/*
 * Response listing score rows; each row holds ramzi, grade and score, all as strings.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class KhnScoreOutput {
    public ArrayList<ScoreObject> result;

    public static class ScoreObject {
        public String ramzi;
        public String grade;
        public String score;
    }
}

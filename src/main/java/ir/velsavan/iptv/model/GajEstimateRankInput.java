/*
 * Input with two integer fields, Reshteh and Sahmiyeh, and a list of course names each paired with
 * a percent.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GajEstimateRankInput {
    public int Reshteh;
    public int Sahmiyeh;
    public ArrayList<CoursePercent> courses;

    public static class CoursePercent {
        public String name;
        public float percent;

        public CoursePercent(String name, float percent) {
            this.name = name;
            this.percent = percent;
        }
    }
}

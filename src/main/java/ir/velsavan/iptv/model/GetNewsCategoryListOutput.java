/*
 * Holds a list of NewsCategoryObject entries in the result field.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetNewsCategoryListOutput {
    public ArrayList<NewsCategoryObject> result;
}

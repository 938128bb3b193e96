/*
 * Generic holder of one object of type T in the object field.
 */
package ir.velsavan.iptv.model;

public class GetObjectOutput<T> {
    public T object;
}

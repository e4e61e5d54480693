/*
 * Holds only a single package-private integer id, with no methods.
 */
package org.lanvobex.waiterkasirpintar.model;

public class DataUserRole {
    int id;
}

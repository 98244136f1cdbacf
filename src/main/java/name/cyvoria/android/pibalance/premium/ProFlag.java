/*
 * Holds the process-wide pro switch that ProManager reads and writes.
 */
package name.cyvoria.android.pibalance.premium;

final class ProFlag {
    static boolean enabled = false;
}

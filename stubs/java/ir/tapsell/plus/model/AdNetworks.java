// Stand-in for the Tapsell Plus ad SDK's ad network names: an ad service, not rebuilt here.
package ir.tapsell.plus.model;

public enum AdNetworks {
    TAPSELL
}

/*
 * Pairs a block flag with a minute count; there is no no-argument constructor, so both values must
 * be given when the object is built.
 */
package com.example.sara.camp.models;

public class BlockState {
    public BlockState(boolean isBLock, long minutes) {
        this.isBLock = isBLock;
        Minutes = minutes;
    }

    public boolean isBLock() {
        return isBLock;
    }

    public void setBLock(boolean BLock) {
        isBLock = BLock;
    }

    public long getMinutes() {
        return Minutes;
    }

    public void setMinutes(long minutes) {
        Minutes = minutes;
    }

    private boolean isBLock;
    private long Minutes;

}

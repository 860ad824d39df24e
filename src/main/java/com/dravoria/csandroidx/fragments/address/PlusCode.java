package com.dravoria.csandroidx.fragments.address;

import java.io.Serializable;

public class PlusCode implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Fully formed global Plus code.
     */
    public String globalCode;

    /**
     * Local code with leading characters replaced by a reference entity.
     * May be absent if the global code cannot be shortened.
     */
    public String compoundCode;

    @Override
    public String toString() {
        // Output looks like "[PlusCode: <global>, compoundCode=<compound>]". The compound part is
        // left out when it is null.
        StringBuilder sb = new StringBuilder("[PlusCode: ");
        sb.append(globalCode);
        if (compoundCode != null) {
            sb.append(", compoundCode=").append(compoundCode);
        }
        sb.append("]");
        return sb.toString();
    }
}

package com.dravoria.csandroidx.utils.interfaces;

/**
 * Row clicks handed from a view binder to its screen, with the row's entity and position.
 */
public interface RecyclerItemClickedListener {

    void onItemSelect(Object ent, int position);

    void onSelectItemOpen(Object ent, int position);
}

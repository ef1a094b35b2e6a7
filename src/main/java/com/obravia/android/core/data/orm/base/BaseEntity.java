package com.obravia.android.core.data.orm.base;

/**
 * An object stored by a BaseRepository.
 */
public interface BaseEntity {

    String getId();
}

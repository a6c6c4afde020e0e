/*
 * The media items and signatures a custom catalog holds. Signature indexes are positions in the
 * array getSignatures returns.
 */
package com.sytavio.shazamkit.internal.catalog.custom;

import com.sytavio.shazamkit.MediaItem;
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog;
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature;

import java.util.Set;

public interface CustomCatalogContents {
    Set<MediaItem> getMediaItemForSignature(long index);

    RawSignature[] getSignatures();

    void populate(RawCustomCatalog fromCatalog);
}

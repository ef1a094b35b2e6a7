/*
 * Cached product data stored through an annotation-based ORM, whose plain columns hold flattened
 * forms of the richer fields. Before each insert or update the onSave hook calls toDatabase, which
 * copies the craft and partner ids, joins pictures into comma-separated text and joins details
 * into "property:value;" text. After each load onLoadedFromDb splits those back into lists and a
 * partner that holds only its id. isExpired decides from the stored timestamp, the ttl in seconds
 * and the language whether the row is still usable, and equality, ordering and hashing all go by
 * sku.
 */
package be.garmevik.cru.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.data.models.Craft;

import com.obravia.android.core.data.orm.annotation.Column;
import com.obravia.android.core.data.orm.annotation.PostLoad;
import com.obravia.android.core.data.orm.annotation.PrePersist;
import com.obravia.android.core.data.orm.annotation.PreUpdate;
import com.obravia.android.core.data.orm.annotation.PrimaryKey;
import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ProductMeta extends SparkyBaseEntitity implements Comparable<ProductMeta>, Serializable {

    public static final String COLUMN_SKU = "sku";

    @Column
    @PrimaryKey
    private String id;
    @Column
    private String sku;
    @Column
    private String name;
    @Column
    private String craftId;
    @Column
    private String language;
    @Column
    private String description;

    /**
     * Comma-joined picture URLs written by toDatabase; onLoadedFromDb splits it back into
     * pictures.
     */
    @Column
    private String picture;

    /**
     * Details flattened by toDatabase as "property:value;" and parsed back into product_details
     * after a load.
     */
    @Column
    private String productDetails;

    @Column
    public String partnerId;

    @Column
    @Nullable
    private String nutrition_html_formatted;

    /**
     * Start of the validity window in milliseconds, since isExpired adds the ttl in ms to it and
     * compares the sum with currentTimeMillis.
     */
    @Column
    private Long timestamp;
    /**
     * Lifetime in seconds; getTtl converts it to milliseconds.
     */
    @Column
    private Long ttl;

    @Expose
    @Nullable
    private Partner partner;

    @Required
    @Expose
    @NonNull
    private ProductDetail[] product_details;

    /**
     * Not a column; it is rebuilt from picture on load with positions starting at 1, while
     * setHeaderImage uses position 0.
     */
    private List<Picture> pictures;

    /**
     * Not rebuilt by onLoadedFromDb from craftId, so after a load it stays null until setCraft is
     * called.
     */
    @Nullable
    private Craft craft;

    @Override
    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTtl(Long ttl) {
        this.ttl = ttl;
    }

    public String getCraftId() {
        return craftId;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public String getProductDetails() {
        return productDetails;
    }

    @Nullable
    public String getNutrition_html_formatted() {
        return nutrition_html_formatted;
    }

    @NonNull
    public ProductDetail[] getProduct_details() {
        return product_details;
    }

    public void setProduct_details(@NonNull ProductDetail[] product_details) {
        if (product_details == null) {
            throw new NullPointerException("product_details");
        }
        this.product_details = product_details;
    }

    public String getPartnerId() {
        return partnerId;
    }

    @Nullable
    public Craft getCraft() {
        return craft;
    }

    public void setCraft(@Nullable Craft craft) {
        this.craft = craft;
    }


    public ProductMeta() {

    }

    public boolean isEmpty() {
        return id == null;
    }

    public ProductMeta(Craft craft) {
        this.craft = craft;
    }

    public boolean isExpired(String languageCode) {
        // A missing or zero ttl, a missing timestamp, or a language other than the one asked for
        // all count as expired.
        if (ttl == null || timestamp == null || ttl == 0 || !getLanguage().equals(languageCode))
            return true;

        // getTimestamp's fallback can't apply here because null was ruled out above; timestamp
        // 1,000,000 and ttl 60 give an expiry at 1,060,000 ms.
        long expirationTime = getTimestamp() + getTtl();
        return System.currentTimeMillis() > expirationTime ? true : false;
    }

    public long getTtl() {
        // A ttl of 60 gives 60000, and null gives 0.
        return this.ttl == null ? 0 : this.ttl * 1000; // seconds to ms
    }

    public long getTimestamp() {
        // Without a stored timestamp the current time is returned, so adding getTtl to it gives an
        // expiry measured from now.
        return this.timestamp == null ? System.currentTimeMillis() : this.timestamp;
    }

    public ProductMeta toDatabase() {

        // Only a set craft overwrites craftId; with craft null, as after a load, the stored
        // craftId is kept.
        if (craft != null) {
            this.craftId = craft.getId();
        }

        StringBuilder buffer = new StringBuilder();
        // Each URL is followed by a comma, so "a.jpg" and "b.jpg" give "a.jpg,b.jpg,", and
        // StringTokenizer on load ignores the trailing comma; with no pictures the column becomes
        // empty text, not null.
        if (this.pictures != null && pictures.size() > 0)
            for (Picture url : pictures)
                buffer.append(url.getUrl() + ",");

        this.picture = buffer.toString();
        if(!"".equals(this.picture))
            this.picture = this.picture.substring(0, this.picture.length());

        StringBuilder detailBuffer = new StringBuilder();
        // Pairs size=1L and note="a;b" give "size:1L;note:a;b;"; onLoadedFromDb splits on the
        // first colon and joins the stray "b" back onto note.
        if (this.product_details != null && product_details.length > 0)
            for (ProductDetail detail : product_details)
                detailBuffer.append(detail.property + ":" + detail.value + ";");

        this.productDetails = detailBuffer.toString();

        // Without a partner, partnerId keeps its current value.
        if (this.partner != null)
            this.partnerId = this.partner.id;

        return this;
    }

    @Override
    public int compareTo(ProductMeta other) {
        // Orders by sku string, so both sku values must be non-null.
        return this.sku.compareTo(other.getSku());
    }

    @Override
    public boolean equals(Object obj) {
        return this.sku.equals(((ProductMeta) obj).getSku());
    }

    @Override
    public int hashCode() {
        // Agrees with equals, which also compares only sku; a null sku hashes to 0.
        return sku != null ? sku.hashCode() : 0;
    }

    public String getHeaderImage() {

        // URL of the first picture, or null for an empty list; pictures must be non-null, which
        // holds after a load because onLoadedFromDb always creates the list.
        return pictures.size() > 0 ? pictures.get(0).getUrl() : null;
    }

    public void setHeaderImage(String url) {
        // Creates the list on first use, then replaces the first picture or adds one, at position
        // 0; an empty list gains one entry, while a list of three keeps three with a new first
        // URL.
        if (this.pictures == null) pictures = new ArrayList<>();
        if (pictures.size() > 0) pictures.set(0, new Picture(0, url));
        else pictures.add(new Picture(0, url));
    }

    /**
     * Runs before both insert and update, so each save writes columns rebuilt from the current
     * lists and links.
     */
    @PrePersist
    @PreUpdate
    private void onSave() {
        this.toDatabase();
    }

    @PostLoad
    private void onLoadedFromDb() {

        // The list is replaced on every load, so it is empty rather than null when the column is
        // null.
        this.pictures = new ArrayList<>();
        if (this.picture != null) {
            StringTokenizer tk = new StringTokenizer(this.picture, ",");
            int i = 1;
            while (tk.hasMoreTokens()) {
                String url = tk.nextToken();
                this.pictures.add(new Picture(i++, url));
            }
        }
        if (this.productDetails != null) {
            StringTokenizer tk = new StringTokenizer(this.productDetails, ";");
            List<ProductDetail> details = new ArrayList<>();
            while (tk.hasMoreTokens()) {
                // split on the first colon only so values may contain colons or be empty
                String token = tk.nextToken();
                String propVal[] = token.split(":", 2);
                if (propVal.length < 2 && !details.isEmpty()) {
                    // a token without a colon continues the previous value, which held a semicolon
                    ProductDetail last = details.get(details.size() - 1);
                    last.value = last.value + ";" + token;
                    continue;
                }
                // A token with no colon, met before any detail exists, becomes a property with an
                // empty value; "a:b:c" gives property "a" and value "b:c".
                ProductDetail detail = new ProductDetail();
                detail.property = propVal[0];
                detail.value = propVal.length > 1 ? propVal[1] : "";
                details.add(detail);
            }
            // When the column is null, product_details keeps whatever it held; otherwise the
            // parsed list replaces it, possibly as an empty array.
            this.product_details = details.toArray(new ProductDetail[details.size()]);
        }

        // A new Partner is made on every load even without a partnerId, so partner is non-null
        // after a load and toDatabase copies its id back into partnerId, whether it is null or
        // not.
        this.partner = new Partner();
        if (this.partnerId != null)
            this.partner.id = this.partnerId;
    }
}

/*
 * Wraps one scanned shopping item from the self-scan library together with app-side product data,
 * a selected flag, an updating flag and a parent link that groups additional items under the item
 * they came with. Most getters forward straight to the wrapped item, while weight, inner quantity,
 * PLU and unit price are read from its attribute list, searching from the end. collapseItem turns
 * an item and its additional items into a flat list whose children point back at it, and
 * getHeaderItem then leads any row to its header. Header images come from the craft first, then
 * the product pictures, then an advertisement image in the item's media information.
 */
package be.garmevik.cru.model;

import android.support.annotation.Nullable;

import be.garmevik.cru.data.models.Craft;

import com.obravia.android.autocomplete.IFilterable;
import com.sytevel.selfscan.models.MDCAttributes;
import com.sytevel.selfscan.models.MDCInformationType;
import com.sytevel.selfscan.models.MDCMediaInformation;
import com.sytevel.selfscan.models.MDCShoppingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CartItem implements Comparable<CartItem>, IFilterable {

    /**
     * Each instance builds its own ProductMeta around a new Craft; its id is null, so isEmpty on
     * it reports true, and the two short constructors use it so that productMeta starts non-null.
     */
    public final ProductMeta defaultMeta = new ProductMeta(new Craft());

    /**
     * Source of nearly every getter below; the forwarding getters call into it without a null
     * check, so they need it set, and isEmpty reports when it is missing.
     */
    private MDCShoppingItem mdcShoppingItem;
    private ProductMeta productMeta;
    private boolean selected;
    private boolean updating;
    /**
     * Set on child rows created by collapseItem; null for top-level items.
     */
    private CartItem parent;
    /**
     * Set by collapseItem once the item has additional items; it makes this item its own header
     * row and picks the craft header image.
     */
    private boolean hasChildren;

    /**
     * productMeta may be passed as null here, which hasProductMeta then reports.
     */
    public CartItem(ProductMeta productMeta, MDCShoppingItem shoppingItem,
                    boolean selected, boolean updating, CartItem parent,
                    boolean hasChildren) {
        this.productMeta = productMeta;
        this.mdcShoppingItem = shoppingItem;
        this.selected = selected;
        this.updating = updating;
        this.parent = parent;
        this.hasChildren = hasChildren;
    }

    public CartItem() {
        this.productMeta = defaultMeta;
    }

    /**
     * Used by collapseItem for children: only the shopping item is set, both flags start false and
     * parent is null.
     */
    public CartItem(MDCShoppingItem mdcShoppingItem) {
        this.productMeta = defaultMeta;
        this.mdcShoppingItem = mdcShoppingItem;
    }

    public void setProductMeta(ProductMeta productMeta) {
        this.productMeta = productMeta;
    }

    public MDCShoppingItem getMdcShoppingItem() {
        return mdcShoppingItem;
    }

    public void setMdcShoppingItem(MDCShoppingItem mdcShoppingItem) {
        this.mdcShoppingItem = mdcShoppingItem;
    }

    public boolean allowMultiply() {
        return getMdcShoppingItem().allowMultiply();
    }

    public boolean allowRemove() {
        return getMdcShoppingItem().allowRemove();
    }

    public ArrayList<MDCMediaInformation> getAdditionalInformation() {
        return getMdcShoppingItem().getAdditionalInformation();
    }

    public ArrayList<MDCShoppingItem> getAdditionalItems() {
        return getMdcShoppingItem().getAdditionalItems();
    }

    public String getAttributeGUID() {
        return getMdcShoppingItem().getAttributeGUID();
    }

    public ArrayList<MDCAttributes> getAttributes() {
        return getMdcShoppingItem().getAttributes();
    }

    public String getBarcode() {
        return getMdcShoppingItem().getBarcode();
    }

    public String getDepartment() {
        return getMdcShoppingItem().getDepartment();
    }

    public int getDeposit() {
        return getMdcShoppingItem().getDeposit();
    }

    public int getDiscount() {
        return getMdcShoppingItem().getDiscount();
    }

    public String getGUID() {
        return getMdcShoppingItem().getGUID();
    }

    public String getItemDescription() {
        return getMdcShoppingItem().getItemDescription();
    }

    public String getLinkedGUID() {
        return getMdcShoppingItem().getLinkedGUID();
    }

    public int getPoints() {
        return getMdcShoppingItem().getPoints();
    }

    public int getPrice() {
        return getMdcShoppingItem().getPrice();
    }

    public int getQuantity() {
        return getMdcShoppingItem().getQuantity();
    }

    public int getUnitPrice() {
        return getMdcShoppingItem().getUnitPrice();
    }

    public boolean isVisible() {
        return getMdcShoppingItem().isVisible();
    }

    /**
     * Replaces the attribute list on the wrapped item, so getWeight, getInnerQuantity, getPLU and
     * getUnitPriceDouble read the new values.
     */
    public void setAttributes(ArrayList<MDCAttributes> attributes) {
        getMdcShoppingItem().setAttributes(attributes);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public CartItem getHeaderItem() {
        // Rows with children head themselves, a child returns its parent, and an item with neither
        // returns null.
        return hasChildren() ? this : this.parent;
    }

    public CartItem getParent() {
        return this.parent;
    }

    public void setParent(CartItem parent) {
        this.parent = parent;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    @Override
    public int hashCode() {
        // Hashes the GUID and barcode joined as text, e.g. GUID "g1" and barcode "540" hash the
        // string "g1540".
        return (mdcShoppingItem.getGUID() + mdcShoppingItem.getBarcode()).hashCode();
    }

    @Override
    public boolean equals(Object other) {

        // equal when the GUIDs match and both items share the same parent
        if (other == null) return false;
        // Parents are compared by reference, so a child and a top-level item with the same GUID
        // differ; when either side has no shopping item the result is false, even for the same
        // instance.
        if (mdcShoppingItem != null && ((CartItem) other).mdcShoppingItem != null) {
            return mdcShoppingItem.getGUID().equals(((CartItem) other).mdcShoppingItem.getGUID())
                    && ((CartItem) other).getParent() == getParent();
        }

        return false;
    }

    @Override
    public int compareTo(CartItem other) {
        // Items without a shopping item compare as equal to anything; otherwise ordering is by
        // GUID string.
        if (mdcShoppingItem == null || other.mdcShoppingItem == null)
            return 0;

        return mdcShoppingItem.getGUID().compareTo(other.mdcShoppingItem.getGUID());
    }

    public boolean hasProductMeta() {
        return productMeta != null;
    }

    public ProductMeta getProductMeta() {
        return productMeta;
    }

    public boolean hasParent() {
        return parent != null;
    }

    @Override
    public boolean contains(CharSequence searchCondition) {
        // Matching is left to the craft of the product data; without a craft nothing matches.
        return productMeta.getCraft() != null ? productMeta.getCraft().contains(searchCondition) : false;
    }

    @Nullable
    public String getHeaderImage() {

        // Order of preference: craft header image for a row with children, then the first product
        // picture, then an advertisement image from the media information, and null if none
        // exists.
        if (hasChildren && getProductMeta() != null) {
            return getProductMeta().getCraft().getHeaderImage();
        } else if (productMeta.getPictures() != null && productMeta.getPictures().size() > 0) {
            return productMeta.getPictures().get(0).getUrl();
        } else {
            return getBackupImage();
        }
    }

    @Nullable
    public String getBackupImage() {
        // Takes the first media entry typed as an advertisement image, in list order.
        for (MDCMediaInformation mediaItem : getAdditionalInformation()) {
            if (mediaItem.getInformationType() == MDCInformationType.MDCInformationTypeAdvertisementImage) {
                return mediaItem.getMediaFile();
            }
        }
        return null;
    }

    public String getWeight() {
        // Copies the attributes before reversing so the wrapped item's own list keeps its order;
        // returns "" when no Weight attribute exists.
        ArrayList<MDCAttributes> invertedList = new ArrayList<>(mdcShoppingItem.getAttributes());
        Collections.reverse(invertedList); //search from the end so the latest attribute wins
        for (MDCAttributes attr : invertedList) {
            if (attr.getName().equals("Weight")) {
                return (attr.getValue());
            }
        }
        return ("");
    }
    public int getInnerQuantity() {
        // Returns 1 for a missing attribute, for the text "null", or for any exception while
        // reading, such as a value "6x" that doesn't parse; "6" gives 6.
        try{
            ArrayList<MDCAttributes> invertedList = new ArrayList<>(mdcShoppingItem.getAttributes());
            Collections.reverse(invertedList); //search from the end so the latest attribute wins
            for (MDCAttributes attr : invertedList) {
                if (attr.getName().equals("InnerQuantity")) {
                    if(attr.getValue().equals("null"))
                        return 1;
                    else
                        return Integer.parseInt(attr.getValue());

                }
            }
        }
        catch(Exception e){

        }
        return 1;
    }

    @Nullable
    public String getPLU() {
        ArrayList<MDCAttributes> invertedList = new ArrayList<>(mdcShoppingItem.getAttributes());
        Collections.reverse(invertedList); //search from the end so the latest attribute wins
        for (MDCAttributes attr : invertedList) {
            if (attr.getName().equals("PLU")) {
                // Strips leading zeros but keeps a lone zero: "00123" becomes "123" and "000"
                // becomes "0".
                return attr.getValue().replaceFirst("^0+(?!$)", "");
            }
        }
        return null;
    }

    public boolean isWeightArticle() {
        String weight = getWeight();
        // Only real weight text counts: "", "0" and "null" give false, while "0.75" gives true.
        return weight != null && !weight.equals("null") && !weight.equals("0") && !weight.equals("");
    }


    public double getPriceDouble() {
        // The price is treated as hundredths: 1299 becomes 12.99.
        return getMdcShoppingItem().getPrice() / 100.0;
    }

    public double getUnitPriceDouble() {
        // Unlike getPriceDouble, the UnitPrice attribute text is parsed as is with no division by
        // 100; a missing, "null" or unparseable value gives 0.0.
        try{
            ArrayList<MDCAttributes> invertedList = new ArrayList<>(mdcShoppingItem.getAttributes());
            Collections.reverse(invertedList); //search from the end so the latest attribute wins
            for (MDCAttributes attr : invertedList) {
                if (attr.getName().equals("UnitPrice")) {
                    if(attr.getValue().equals("null"))
                        return 0.0;
                    else
                        return Double.parseDouble(attr.getValue());

                }
            }
        }
        catch(Exception e){

        }
        return 0.0;

    }

    public boolean hasHeaderImage() {
        return getHeaderImage() != null;
    }

    public List<CartItem> collapseItem() {
        // Children come first and this item last: with additional items A and B the result is [A,
        // B, this] and A and B get this as parent; with none it is just [this] and hasChildren is
        // left as it was.
        List<CartItem> items = new ArrayList<>();

        if(this.getAdditionalItems().size() > 0){
            setHasChildren(true);
        }

        for (MDCShoppingItem subItem : getAdditionalItems()) {
            // Each call builds new child objects, so children from an earlier call are not reused
            // and equal the new ones only by GUID and the same parent reference.
            CartItem childItem = new CartItem(subItem);
            childItem.setParent(this);
            items.add(childItem);
        }

        items.add(this);

        return items;
    }

    public boolean isEmpty() {
        return this.getMdcShoppingItem() == null;
    }


    public String getCraftId() {
        // Department code with leading zeros stripped as in getPLU, so "0042" gives "42"; null
        // when the department is null.
        return getMdcShoppingItem().getDepartment() != null ? getMdcShoppingItem().getDepartment().replaceFirst("^0+(?!$)", "") : null;
    }
}

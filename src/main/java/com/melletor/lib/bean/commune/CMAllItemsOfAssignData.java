/*
 * Holds one menu-item response as plain fields: a top-level code, msg and data string, plus a
 * ResModel describing one menu type and its MenuItem records. Each MenuItem nests SetFoodList
 * choice groups of Items, plus MultiBarcodeList and Method lists. No method here validates, parses
 * or copies anything, so every getter hands back the stored reference and callers can change
 * returned lists in place. Unlike UserFileInfo, no value is decoded on read, and neither this
 * class nor any nested class implements Serializable.
 */
package com.melletor.lib.bean.commune;

import java.util.List;

/**
 * code, msg and data are kept as plain strings with no parsing here. The nested types form a tree:
 * ResModel holds MenuItem entries, and each entry holds set-food groups, barcodes and methods. All
 * of them are public static nested classes, so outside code can read and build them.
 */
public class CMAllItemsOfAssignData {

    /**
     * Kept as a string, so a numeric status must be parsed by the reader; it stays null until
     * setCode is called, since no field in this file has an initializer.
     */
    private String code;
    /**
     * Raw data text; nothing in this class parses it into resModel or keeps the two in step, so
     * each is filled on its own.
     */
    private String data;
    private String msg;
    /**
     * Structured form of the payload, set only through setResModel; null until set, so check it
     * before walking menuItemList.
     */
    private ResModel resModel;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the same ResModel instance each time, so edits made through it change this object.
     */
    public ResModel getResModel() {
        return resModel;
    }

    public void setResModel(ResModel resModel) {
        this.resModel = resModel;
    }

    /**
     * One menu type with its primary menu type alongside, giving codes, names and ID strings for
     * both levels plus the items under it. Every ID here is a String, so comparisons must use
     * equals rather than ==.
     */
    public static class ResModel {

        private String groupID;
        private String menuTypeCode;
        private String id;
        private String primaryMenuTypeCode;
        private String shopID;
        private String primaryMenuTypeIDStr;
        private String menuTypeIDStr;
        private String primaryMenuTypeName;
        private String menuTypeName;
        /**
         * Null until setMenuItemList is called; the setter keeps the caller's list itself, so
         * later changes to that list show up here.
         */
        private List<MenuItem> menuItemList;


        public String getGroupID() {
            return groupID;
        }

        public void setGroupID(String groupID) {
            this.groupID = groupID;
        }

        public String getShopID() {
            return shopID;
        }

        public void setShopID(String shopID) {
            this.shopID = shopID;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrimaryMenuTypeIDStr() {
            return primaryMenuTypeIDStr;
        }

        public void setPrimaryMenuTypeIDStr(String primaryMenuTypeIDStr) {
            this.primaryMenuTypeIDStr = primaryMenuTypeIDStr;
        }

        public String getPrimaryMenuTypeCode() {
            return primaryMenuTypeCode;
        }

        public void setPrimaryMenuTypeCode(String primaryMenuTypeCode) {
            this.primaryMenuTypeCode = primaryMenuTypeCode;
        }

        public String getPrimaryMenuTypeName() {
            return primaryMenuTypeName;
        }

        public void setPrimaryMenuTypeName(String primaryMenuTypeName) {
            this.primaryMenuTypeName = primaryMenuTypeName;
        }

        public String getMenuTypeIDStr() {
            return menuTypeIDStr;
        }

        public void setMenuTypeIDStr(String menuTypeIDStr) {
            this.menuTypeIDStr = menuTypeIDStr;
        }

        public String getMenuTypeCode() {
            return menuTypeCode;
        }

        public void setMenuTypeCode(String menuTypeCode) {
            this.menuTypeCode = menuTypeCode;
        }

        public String getMenuTypeName() {
            return menuTypeName;
        }

        public void setMenuTypeName(String menuTypeName) {
            this.menuTypeName = menuTypeName;
        }

        /**
         * Returns the stored list, not a copy; it may be null, and an empty list stays empty
         * rather than becoming null.
         */
        public List<MenuItem> getMenuItemList() {
            return menuItemList;
        }

        public void setMenuItemList(List<MenuItem> menuItemList) {
            this.menuItemList = menuItemList;
        }

    }

    /**
     * One sellable item: names, pictures, SKU data and flags, plus three nested lists for set-food
     * groups, per-size barcodes and methods. Primitive fields default to 0 and object fields to
     * null until set.
     */
    public static class MenuItem {

        private String pungencyDegree;
        private String otherName;
        private String modifyTime;
        private String small_pic_url;
        private String big_pic3_url;
        private String english_name;
        private String zxjType;
        private String menuItemIDStr;
        private String assiUnitId;
        /**
         * Float, so prices keep only float precision: 0.1 is stored as about 0.100000001, and sums
         * over many prices can drift in the last digits; defaults to 0.0.
         */
        private float skuPrice;
        private String menuItemName;
        private String menuTypeIDStr;
        private String skuIDStr;
        private String big_pic_url;
        private String assiUnitName;
        private String skuUnit;
        private String menuItemCodeStr;
        private String intro;
        private String barcode;
        private List<SetFoodList> setFoodList;
        /**
         * An int rather than a boolean, so any integer is accepted and an unset value reads as 0;
         * nothing ties it to whether setFoodList was filled.
         */
        private int isSetFood;
        /**
         * Numeric ID kept beside menuItemIDStr with no link between them: setMenuItemID(5) leaves
         * menuItemIDStr unchanged, so reading one says nothing about the other.
         */
        private int menuItemID;
        /**
         * Int with default 0; the setter accepts any value without a range check.
         */
        private int hideApplet;
        /**
         * Null until set; each entry pairs a size with its own barcode, separate from the single
         * barcode field above.
         */
        private List<MultiBarcodeList> multiBarcodeList;

        public int getMenuItemID() {
            return menuItemID;
        }

        public void setMenuItemID(int menuItemID) {
            this.menuItemID = menuItemID;
        }

        public String getMenuItemIDStr() {
            return menuItemIDStr;
        }

        public void setMenuItemIDStr(String menuItemIDStr) {
            this.menuItemIDStr = menuItemIDStr;
        }

        public String getMenuTypeIDStr() {
            return menuTypeIDStr;
        }

        public void setMenuTypeIDStr(String menuTypeIDStr) {
            this.menuTypeIDStr = menuTypeIDStr;
        }

        public String getMenuItemCodeStr() {
            return menuItemCodeStr;
        }

        public void setMenuItemCodeStr(String menuItemCodeStr) {
            this.menuItemCodeStr = menuItemCodeStr;
        }

        public String getMenuItemName() {
            return menuItemName;
        }

        public void setMenuItemName(String menuItemName) {
            this.menuItemName = menuItemName;
        }

        public String getSkuIDStr() {
            return skuIDStr;
        }

        public void setSkuIDStr(String skuIDStr) {
            this.skuIDStr = skuIDStr;
        }

        public String getSkuUnit() {
            return skuUnit;
        }

        public void setSkuUnit(String skuUnit) {
            this.skuUnit = skuUnit;
        }

        public float getSkuPrice() {
            return skuPrice;
        }

        public void setSkuPrice(float skuPrice) {
            this.skuPrice = skuPrice;
        }

        public int getIsSetFood() {
            return isSetFood;
        }

        public void setIsSetFood(int isSetFood) {
            this.isSetFood = isSetFood;
        }

        /**
         * Returns the stored reference or null; iterating it without a null check fails when no
         * groups were set.
         */
        public List<SetFoodList> getSetFoodList() {
            return setFoodList;
        }

        public void setSetFoodList(List<SetFoodList> setFoodList) {
            this.setFoodList = setFoodList;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getEnglish_name() {
            return english_name;
        }

        public void setEnglish_name(String english_name) {
            this.english_name = english_name;
        }

        public String getOtherName() {
            return otherName;
        }

        public void setOtherName(String otherName) {
            this.otherName = otherName;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }
        public String getBig_pic_url() {
            return big_pic_url;
        }

        public void setBig_pic_url(String big_pic_url) {
            this.big_pic_url = big_pic_url;
        }


        public String getSmall_pic_url() {
            return small_pic_url;
        }

        public void setSmall_pic_url(String small_pic_url) {
            this.small_pic_url = small_pic_url;
        }

        public String getBig_pic3_url() {
            return big_pic3_url;
        }

        public void setBig_pic3_url(String big_pic3_url) {
            this.big_pic3_url = big_pic3_url;
        }

        public String getPungencyDegree() {
            return pungencyDegree;
        }

        public void setPungencyDegree(String pungencyDegree) {
            this.pungencyDegree = pungencyDegree;
        }

        public String getZxjType() {
            return zxjType;
        }

        public void setZxjType(String zxjType) {
            this.zxjType = zxjType;
        }

        public String getAssiUnitId() {
            return assiUnitId;
        }

        public void setAssiUnitId(String assiUnitId) {
            this.assiUnitId = assiUnitId;
        }

        public String getAssiUnitName() {
            return assiUnitName;
        }

        public void setAssiUnitName(String assiUnitName) {
            this.assiUnitName = assiUnitName;
        }

        public int getHideApplet() {
            return hideApplet;
        }

        public void setHideApplet(int hideApplet) {
            this.hideApplet = hideApplet;
        }

        public List<MultiBarcodeList> getMultiBarcodeList() {
            return multiBarcodeList;
        }

        public void setMultiBarcodeList(List<MultiBarcodeList> multiBarcodeList) {
            this.multiBarcodeList = multiBarcodeList;
        }

        /**
         * Accessors for methodList, whose field is declared below them; Java allows a field to
         * appear after the methods that use it in the class body.
         */
        public List<Method> getMethodList() {
            return methodList;
        }

        public void setMethodList(List<Method> methodList) {
            this.methodList = methodList;
        }

        /**
         * Null until setMethodList is called; the list is kept by reference.
         */
        private List<Method> methodList;
    }

    /**
     * One choice group inside a set item: a group name, a selection state, current, minimum and
     * maximum counts, and the Items to choose from. The counts are strings, and nothing here
     * checks that chooseCount lies between minChooseCount and maxChooseCount.
     */
    public static class SetFoodList {

        /**
         * Counts are text, so parse before comparing: as strings "10" sorts before "9", which
         * would reverse a check of chooseCount against maxChooseCount.
         */
        private String chooseCount;
        private String minChooseCount;
        private String isChoosed;
        private String matchGroupName;
        private String maxChooseCount;
        /**
         * Null until setItems is called; the list is kept by reference.
         */
        private List<Items> items;

        public String getMatchGroupName() {
            return matchGroupName;
        }

        public void setMatchGroupName(String matchGroupName) {
            this.matchGroupName = matchGroupName;
        }

        public String getIsChoosed() {
            return isChoosed;
        }

        public void setIsChoosed(String isChoosed) {
            this.isChoosed = isChoosed;
        }

        public String getChooseCount() {
            return chooseCount;
        }

        public void setChooseCount(String chooseCount) {
            this.chooseCount = chooseCount;
        }

        public String getMaxChooseCount() {
            return maxChooseCount;
        }

        public void setMaxChooseCount(String maxChooseCount) {
            this.maxChooseCount = maxChooseCount;
        }

        public String getMinChooseCount() {
            return minChooseCount;
        }

        public void setMinChooseCount(String minChooseCount) {
            this.minChooseCount = minChooseCount;
        }

        public List<Items> getItems() {
            return items;
        }

        public void setItems(List<Items> items) {
            this.items = items;
        }
    }

    /**
     * One choosable entry inside a SetFoodList group, with its own menu and SKU identifiers, size
     * and unit names, prices, quantity and selection flag. Numeric data is spread over int, float
     * and String fields, and each defaults on its own when not set.
     */
    public static class Items {

        private String skuIDStr;
        private String skuUnitIdStr;
        private String skuSizeIdStr;
        private String skuSizeName;
        private String skuUnitName;
        private String skuUnit;
        private int menuItemID;
        private String menuTypeIDStr;
        private String menuItemIDStr;
        /**
         * Integer quantity; number below is a separate float, and no method here converts between
         * them or keeps them equal.
         */
        private int skuQty;
        private String menuItemCode;
        private String menuItemName;
        /**
         * Float with default 0.0; no method here adds addPrice to it, so any combined price is
         * worked out outside this class.
         */
        private float skuPrice;
        /**
         * Float, so fractional amounts such as 0.5 can be held; defaults to 0.0.
         */
        private float number;
        private float addPrice;
        /**
         * Defaults to 0, so a freshly built Items reads as not selected; setIsSelected stores any
         * int, so values other than 0 and 1 are not rejected.
         */
        private int isSelected;  //1为选中，0未选中
        private String big_pic_url;
        private String small_pic_url;
        private String big_pic3_url;
        private String assiUnitId;
        private String assiUnitName;
        private String smallClassCode;

        /**
         * Returns 0 when never set, which this field alone cannot tell apart from a real ID of 0.
         */
        public int getMenuItemID() {
            return menuItemID;
        }

        public void setMenuItemID(int menuItemID) {
            this.menuItemID = menuItemID;
        }

        public String getMenuItemIDStr() {
            return menuItemIDStr;
        }

        public void setMenuItemIDStr(String menuItemIDStr) {
            this.menuItemIDStr = menuItemIDStr;
        }

        public String getMenuTypeIDStr() {
            return menuTypeIDStr;
        }

        public void setMenuTypeIDStr(String menuTypeIDStr) {
            this.menuTypeIDStr = menuTypeIDStr;
        }

        public int getSkuQty() {
            return skuQty;
        }

        public void setSkuQty(int skuQty) {
            this.skuQty = skuQty;
        }

        public String getMenuItemName() {
            return menuItemName;
        }

        public void setMenuItemName(String menuItemName) {
            this.menuItemName = menuItemName;
        }

        public String getSkuIDStr() {
            return skuIDStr;
        }

        public void setSkuIDStr(String skuIDStr) {
            this.skuIDStr = skuIDStr;
        }

        public String getSkuUnitIdStr() {
            return skuUnitIdStr;
        }

        public void setSkuUnitIdStr(String skuUnitIdStr) {
            this.skuUnitIdStr = skuUnitIdStr;
        }

        public String getSkuUnitName() {
            return skuUnitName;
        }

        public void setSkuUnitName(String skuUnitName) {
            this.skuUnitName = skuUnitName;
        }

        public String getSkuSizeIdStr() {
            return skuSizeIdStr;
        }

        public void setSkuSizeIdStr(String skuSizeIdStr) {
            this.skuSizeIdStr = skuSizeIdStr;
        }

        public String getSkuSizeName() {
            return skuSizeName;
        }

        public void setSkuSizeName(String skuSizeName) {
            this.skuSizeName = skuSizeName;
        }

        public String getSkuUnit() {
            return skuUnit;
        }

        public void setSkuUnit(String skuUnit) {
            this.skuUnit = skuUnit;
        }

        public float getSkuPrice() {
            return skuPrice;
        }

        public void setSkuPrice(float skuPrice) {
            this.skuPrice = skuPrice;
        }

        public float getNumber() {
            return number;
        }

        public void setNumber(float number) {
            this.number = number;
        }

        public float getAddPrice() {
            return addPrice;
        }

        public void setAddPrice(float addPrice) {
            this.addPrice = addPrice;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        public String getBig_pic_url() {
            return big_pic_url;
        }

        public void setBig_pic_url(String big_pic_url) {
            this.big_pic_url = big_pic_url;
        }

        public String getSmall_pic_url() {
            return small_pic_url;
        }

        public void setSmall_pic_url(String small_pic_url) {
            this.small_pic_url = small_pic_url;
        }

        public String getBig_pic3_url() {
            return big_pic3_url;
        }

        public void setBig_pic3_url(String big_pic3_url) {
            this.big_pic3_url = big_pic3_url;
        }

        public String getAssiUnitId() {
            return assiUnitId;
        }

        public void setAssiUnitId(String assiUnitId) {
            this.assiUnitId = assiUnitId;
        }

        public String getAssiUnitName() {
            return assiUnitName;
        }

        public void setAssiUnitName(String assiUnitName) {
            this.assiUnitName = assiUnitName;
        }

        public String getMenuItemCode() {
            return menuItemCode;
        }

        public void setMenuItemCode(String menuItemCode) {
            this.menuItemCode = menuItemCode;
        }

        public String getSmallClassCode() {
            return smallClassCode;
        }

        public void setSmallClassCode(String smallClassCode) {
            this.smallClassCode = smallClassCode;
        }
    }

    /**
     * One barcode entry tied to an item and a size by ID strings, with its size name and a delflg
     * value; all five fields are text and none is interpreted here.
     */
    public static class MultiBarcodeList {
        private String itemId;
        private String sizeId;
        private String sizeName;
        private String barcode;
        private String delflg;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getSizeId() {
            return sizeId;
        }

        public void setSizeId(String sizeId) {
            this.sizeId = sizeId;
        }

        public String getSizeName() {
            return sizeName;
        }

        public void setSizeName(String sizeName) {
            this.sizeName = sizeName;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getDelflg() {
            return delflg;
        }

        public void setDelflg(String delflg) {
            this.delflg = delflg;
        }
    }

    /**
     * One method entry with code, name, pinyin, sort order, fee settings and a parent reference,
     * every field a String, so flags and numbers arrive as text the reader must parse.
     */
    public static class Method {

        private String pinyin;
        private String code;
        private String name;
        /**
         * Sort key as text: sorting on it directly puts "10" before "2", so parse it to a number
         * before ordering entries.
         */
        private String sort_order;
        private String is_only_for_item;
        private String is_need_fee;
        /**
         * Amount as text, for example "3.50", which needs parsing before any arithmetic;
         * is_need_fee and is_fee_editable beside it are also strings, not booleans.
         */
        private String fee;
        private String is_fee_editable;
        /**
         * Parent held only as an ID string and a name; no reference to another Method object is
         * stored, so nothing here checks that the parent exists.
         */
        private String parent_id;
        private String parent_name;
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getSort_order() {
            return sort_order;
        }

        public void setSort_order(String sort_order) {
            this.sort_order = sort_order;
        }

        public String getIs_only_for_item() {
            return is_only_for_item;
        }

        public void setIs_only_for_item(String is_only_for_item) {
            this.is_only_for_item = is_only_for_item;
        }

        public String getIs_need_fee() {
            return is_need_fee;
        }

        public void setIs_need_fee(String is_need_fee) {
            this.is_need_fee = is_need_fee;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getIs_fee_editable() {
            return is_fee_editable;
        }

        public void setIs_fee_editable(String is_fee_editable) {
            this.is_fee_editable = is_fee_editable;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getParent_name() {
            return parent_name;
        }

        public void setParent_name(String parent_name) {
            this.parent_name = parent_name;
        }
    }
}

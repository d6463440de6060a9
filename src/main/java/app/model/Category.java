/*
 * Describes a category node that can hold child categories, a featured category and display
 * settings. It orders itself by sortOrder, so lists of categories can be sorted. Children are held
 * in childArray, which addChild grows; callers build the tree, and nothing here links a child back
 * through parentId.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class Category implements Comparable<Category>{
    private String alias;
    private Integer count;
    private String desc;
    private Category featuredCat;
    /**
     * categoryId, imageUrl, parentId and translationKey start as empty strings rather than null,
     * while alias, count, desc, handle, name, type and value start null.
     */
    private String categoryId = "";
    private String handle;
    private String imageUrl ="";
    private boolean isActive;
    private String name;
    private String type;
    private String value;
    /**
     * Starts at 0, so categories whose order is never set compare as equal to each other and sort
     * before any with a positive order.
     */
    private Integer sortOrder = 0;
    private String parentId = "";
    private String translationKey = "";
    private int viewType = 0;
    private List<Category> childArray;
    private Boolean showTitle = false;
    /**
     * Gives a fresh empty child list, so getChildArray is non-null for categories made this way.
     */
    public Category(){
        childArray = new ArrayList<>();
    }
    /**
     * Creates the list on demand because the three-argument constructor and setChildArray can
     * leave childArray null. Duplicates are not checked, so adding the same category twice lists
     * it twice.
     */
    public void addChild(Category category){
        if (childArray == null){
            childArray = new ArrayList<>();
        }
        childArray.add(category);

    }
    public String getAlias() {
        return alias;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public List<Category> getChildArray() {
        return childArray;
    }

    public Integer getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public Category getFeaturedCat() {
        return featuredCat;
    }



    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public Boolean getShowTitle() {
        return showTitle;
    }


    public Integer getSortOrder() {
        return sortOrder;
    }


    public String getTranslationKey() {
        return translationKey;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public int getViewType() {
        return viewType;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChildArray(List<Category> childArray) {
        this.childArray = childArray;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFeaturedCat(Category featuredCat) {
        this.featuredCat = featuredCat;
    }



    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsActive(boolean active) {
        isActive = active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setShowTitle(Boolean showTitle) {
        this.showTitle = showTitle;
    }


    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Compares by sortOrder alone, so two categories with the same order compare as 0 even when
     * other fields differ. For example, orders 2 and 5 give a negative result, which puts the
     * first one earlier in an ascending sort. A null sortOrder on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Category category) {
        return this.sortOrder.compareTo(category.sortOrder);
    }

    /**
     * Uses the given list as the children as is, and it may be null; sortOrder and the other
     * initialized fields keep their defaults.
     */
    public Category(String categoryId, String name, List<Category> childArray) {
        this.categoryId = categoryId;
        this.name = name;
        this.childArray = childArray;
    }
}

package com.taldelor.dslrblurbackground.bean;

/**
 * One catalogue row: the category it belongs to and its archive name.
 */
public class ShimmerBean {
    private String CategoryName;
    private String DirName;

    public ShimmerBean(String categoryName, String dirName) {
        CategoryName = categoryName;
        DirName = dirName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getDirName() {
        return DirName;
    }
}

/*
 * The parsed home page payload: tag sections, each with its own works, plus a carousel list and a
 * type list. Getters return fields as parsed, except the image getters, which put
 * SwayURL.BASE_IMG_URL in front on every call. WorksBean extends CarWorksBean, so a tag's work has
 * the carousel fields plus author, description and model address.
 */
package com.bravidor.sway.entity;

import com.bravidor.sway.constants.SwayURL;

import java.util.List;

/**
 * 首页数据：标签(带作品)、轮播作品、分类。图片字段为相对路径，getter 加上 SwayURL.BASE_IMG_URL
 */
public class HomeBean {

    /**
     * This stays null unless parsing fills it, and the same holds for each list inside DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TagsBean> tags;
        private List<CarWorksBean> carWorks;//轮播作品
        private List<TypesBean> types;

        public List<TagsBean> getTags() {
            return tags;
        }

        public List<CarWorksBean> getCarWorks() {
            return carWorks;
        }

        public List<TypesBean> getTypes() {
            return types;
        }

        public static class TagsBean {

            private String tagId;
            private String tagName;
            private int tagType;//1 或 2，决定作品的展示方式
            private String tagUrl;
            private List<WorksBean> works;

            public String getTagId() {
                return tagId;
            }

            public String getTagName() {
                return tagName;
            }

            public int getTagType() {
                return tagType;
            }

            /**
             * Concatenation runs on every call. A missing tagUrl yields the base URL followed by
             * the text "null".
             */
            public String getTagUrl() {
                return SwayURL.BASE_IMG_URL + tagUrl;
            }

            public List<WorksBean> getWorks() {
                return works;
            }

            /** 标签下的作品：轮播作品的字段加上作者、描述和模型地址 */
            public static class WorksBean extends CarWorksBean {

                private String author;
                private String authorId;
                private String authorImgUrl;
                private String worksDesc;
                private String worksUrl;

                public String getAuthor() {
                    return author;
                }

                public String getAuthorId() {
                    return authorId;
                }

                public String getAuthorImgUrl() {
                    // The avatar path gets the prefix here, unlike User and MyFocus, which hold
                    // full addresses.
                    return SwayURL.BASE_IMG_URL + authorImgUrl;
                }

                public String getWorksDesc() {
                    return worksDesc;
                }

                /**
                 * The model address is returned unchanged, with no image prefix.
                 */
                public String getWorksUrl() {
                    return worksUrl;
                }
            }
        }

        /**
         * This is also the base class of WorksBean, so carousel items and tag works share the id,
         * the name and the prefixed image getter.
         */
        public static class CarWorksBean {

            private String worksId;
            private String worksName;
            private String worksImgUrl;

            public String getWorksId() {
                return worksId;
            }

            public String getWorksName() {
                return worksName;
            }

            public String getWorksImgUrl() {
                return SwayURL.BASE_IMG_URL + worksImgUrl;
            }
        }

        /**
         * A category with a relative icon path; getTypeUrl returns it as a full address.
         */
        public static class TypesBean {

            private String typeId;
            private String typeName;
            private String typeUrl;

            public String getTypeId() {
                return typeId;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getTypeUrl() {
                return SwayURL.BASE_IMG_URL + typeUrl;
            }
        }
    }
}

/*
 * Models a guide-and-advert configuration. The guide section has a version, a style and a platform
 * with a list of index/page entries; the advert section has a countdown, a version and a platform
 * with a page. Both sections and both platforms are created eagerly, so getGuide().getPlatform()
 * returns an object unless a setter replaces it with null. All nested types are non-static inner
 * classes, so each must be built through an enclosing instance. toString walks the whole tree by
 * calling each child's toString.
 */
package com.jf.make.bean;

import java.util.ArrayList;

public class GuideAdvertBean {
    /**
     * The eager instances let toString call guide.toString() and advert.toString() directly; after
     * setGuide(null) or setAdvert(null), toString throws NullPointerException.
     */
    private GuideBean guide=new GuideBean();
    private AdvertBean advert =new AdvertBean();

    public AdvertBean getAdvert() {
        return advert;
    }

    public GuideBean getGuide() {
        return guide;
    }

    public void setAdvert(AdvertBean advert) {
        this.advert = advert;
    }

    public void setGuide(GuideBean guide) {
        this.guide = guide;
    }

    @Override
    public String toString() {
        return "Data{" +
                "guide=" + guide.toString() +
                ", advert=" + advert.toString() +
                '}';
    }

    /**
     * Inner class: building one outside this file needs an enclosing GuideAdvertBean, as in
     * bean.new GuideBean().
     */
    public class GuideBean {
        private String version ="";
        private String style ="";
        private Platform platform =new Platform();

        public Platform getPlatform() {
            return platform;
        }

        public String getStyle() {
            return style;
        }

        public String getVersion() {
            return version;
        }

        public void setPlatform(Platform platform) {
            this.platform = platform;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "GuideBean{" +
                    "version='" + version + '\'' +
                    ", style='" + style + '\'' +
                    ", platform=" + platform +
                    '}';
        }

        /**
         * Nested inside GuideBean, so an instance needs a GuideBean, as in guide.new Platform().
         */
        public class Platform {
            /**
             * config has no default, so getConfig returns null until it is set, and
             * Platform.toString then prints config=null.
             */
            private ArrayList<DataBean> config;
            private String platformType ="";

            public ArrayList<DataBean> getConfig() {
                return config;
            }

            public String getPlatformType() {
                return platformType;
            }

            public void setConfig(ArrayList<DataBean> config) {
                this.config = config;
            }

            public void setPlatformType(String platformType) {
                this.platformType = platformType;
            }

            @Override
            public String toString() {
                return "Platform{" +
                        "config=" + config +
                        ", platformType='" + platformType + '\'' +
                        '}';
            }

            /**
             * Three levels deep, so creating one needs a Platform instance, as in platform.new
             * DataBean(); each entry pairs an index string with a page string.
             */
            public class DataBean {
                private String index ="";
                private String page ="";

                public String getIndex() {
                    return index;
                }

                public String getPage() {
                    return page;
                }

                public void setIndex(String index) {
                    this.index = index;
                }

                public void setPage(String page) {
                    this.page = page;
                }

                @Override
                public String toString() {
                    return "DataBean{" +
                            "index='" + index + '\'' +
                            ", page='" + page + '\'' +
                            '}';
                }
            }
        }
    }

    public class AdvertBean {
        private String countDown="";
        private String version="";
        /**
         * Created eagerly, like the guide's platform, so toString can call platform.toString()
         * without a null check.
         */
        private PlatformBean platform =new PlatformBean();

        public String getCountDown() {
            return countDown;
        }

        public PlatformBean getPlatform() {
            return platform;
        }

        public String getVersion() {
            return version;
        }

        public void setCountDown(String countDown) {
            this.countDown = countDown;
        }

        public void setPlatform(PlatformBean platform) {
            this.platform = platform;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "AdvertBean{" +
                    "countDown='" + countDown + '\'' +
                    ", version='" + version + '\'' +
                    ", platform=" + platform.toString() +
                    '}';
        }

        public class PlatformBean {
            /**
             * page and platformType have no defaults, so they print as null until set, unlike the
             * empty-string defaults elsewhere in this file.
             */
            private String page;
            private String platformType;

            public String getPage() {
                return page;
            }

            public String getPlatformType() {
                return platformType;
            }

            public void setPage(String page) {
                this.page = page;
            }

            public void setPlatformType(String platformType) {
                this.platformType = platformType;
            }

            @Override
            public String toString() {
                return "PlatformBean{" +
                        "platformType='" + platformType + '\'' +
                        ", page='" + page + '\'' +
                        '}';
            }
        }
    }

}

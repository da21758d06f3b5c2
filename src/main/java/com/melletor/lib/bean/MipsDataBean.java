/*
 * Carries a MIPS scene file after Gson has read it, with no logic of its own: the root holds the
 * scenes in file order, each scene holds its elements, and each element holds its geometry plus
 * one field for every content kind (text, date, image, video, clip, hun, document, web, ZB).
 * Nothing here has setters, so every value comes from deserialization and stays as parsed. A key
 * missing from the JSON leaves an object or list field null, a number 0 and a boolean false, so
 * readers must check for null before walking into a nested bean.
 */
package com.melletor.lib.bean;

import java.util.List;

/**
 * A MIPS scene file as Gson reads it: a list of scenes, each with its design resolution, duration,
 * background and elements. Field names are the JSON keys.
 */
public class MipsDataBean {

    /**
     * Null, not empty, when the file has no sceneList key.
     */
    private List<SceneListBean> sceneList;

    /**
     * Returns the stored list itself, so a caller that adds or removes scenes changes this bean.
     */
    public List<SceneListBean> getSceneList() {
        return sceneList;
    }

    /**
     * One scene; its resolution_w and resolution_h are the coordinate space in which its elements'
     * x, y, w and h are measured.
     */
    public static class SceneListBean {
        private String name;
        private int resolution_w;
        private int resolution_h;
        /** Seconds the scene shows before the next one. */
        private int duration;
        /**
         * Kept as the raw text of the JSON; nothing here parses it into a colour.
         */
        private String backgroundcolor;
        /**
         * Null when the scene has no elementlist key, so an empty scene may arrive either as null
         * or as an empty list.
         */
        private List<ElementlistBean> elementlist;

        public String getName() {
            return name;
        }

        public int getResolution_w() {
            return resolution_w;
        }

        public int getResolution_h() {
            return resolution_h;
        }

        public int getDuration() {
            return duration;
        }

        public String getBackgroundcolor() {
            return backgroundcolor;
        }

        public List<ElementlistBean> getElementlist() {
            return elementlist;
        }

        /**
         * One element of a scene: its type code ("1".."11"), place and size in design pixels, z
         * order, and the data of its type.
         */
        public static class ElementlistBean {
            private String type;
            /**
             * Design pixels of the scene, so a screen of another size has to scale them: x 960 in
             * a scene 1920 wide lies half-way across, which on a 1280-wide screen is 640.
             */
            private int x;
            private int y;
            private int w;
            private int h;
            private int z;
            /**
             * False both when the JSON says false and when it omits the key.
             */
            private boolean fullscreen;
            /**
             * Text, image, date, web and ZB data are single objects, while video, clip, hun and
             * document data are lists; each is null when the element's JSON does not carry that
             * key.
             */
            private TxtDataBean txtData;
            private ImgDataBean imgData;
            private List<VideoDataBean> videoData;
            private List<ClipDataBean> clipData;
            private List<HunDataBean> hunData;
            private List<DocumentDataBean> documentData;
            private DateDataBean dateData;
            private WebDataBean webData;
            /**
             * Gson matches the field name as written, so this reads the JSON key "ZBData" with its
             * capitals; renaming the field would stop it being filled.
             */
            private ZBDataBean ZBData;

            public String getType() {
                return type;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public int getW() {
                return w;
            }

            public int getH() {
                return h;
            }

            public int getZ() {
                return z;
            }

            public boolean isFullscreen() {
                return fullscreen;
            }

            public TxtDataBean getTxtData() {
                return txtData;
            }

            public ImgDataBean getImgData() {
                return imgData;
            }

            public List<VideoDataBean> getVideoData() {
                return videoData;
            }

            public List<ClipDataBean> getClipData() {
                return clipData;
            }

            public List<HunDataBean> getHunData() {
                return hunData;
            }

            public List<DocumentDataBean> getDocumentData() {
                return documentData;
            }

            public DateDataBean getDateData() {
                return dateData;
            }

            public WebDataBean getWebData() {
                return webData;
            }

            public ZBDataBean getZBData() {
                return ZBData;
            }

            /**
             * Style of a text element; showtype, line and alignment are kept as the plain numbers
             * of the file and are not interpreted in this class.
             */
            public static class TxtDataBean {
                private String text;
                private String fontcolor;
                private int fontsize;
                private int showtype;
                private String fontbackgroundcolor;
                private int line;
                private int alignment;

                public String getText() {
                    return text;
                }

                public String getFontcolor() {
                    return fontcolor;
                }

                public int getFontsize() {
                    return fontsize;
                }

                public int getShowtype() {
                    return showtype;
                }

                public String getFontbackgroundcolor() {
                    return fontbackgroundcolor;
                }

                public int getLine() {
                    return line;
                }

                public int getAlignment() {
                    return alignment;
                }
            }

            /**
             * Style of a date element; timezone is kept as the raw number the file gives.
             */
            public static class DateDataBean {
                private int rowheight;
                private String fontcolor;
                private int fontsize;
                private int timezone;
                private String fontbackgroundcolor;
                private int line;
                private int alignment;

                public int getRowheight() {
                    return rowheight;
                }

                public String getFontcolor() {
                    return fontcolor;
                }

                public int getFontsize() {
                    return fontsize;
                }

                public int getTimezone() {
                    return timezone;
                }

                public String getFontbackgroundcolor() {
                    return fontbackgroundcolor;
                }

                public int getLine() {
                    return line;
                }

                public int getAlignment() {
                    return alignment;
                }
            }

            /**
             * Holds the pictures of an image element in file order; null when the image key is
             * absent.
             */
            public static class ImgDataBean {
                private List<ImageBean> image;

                public List<ImageBean> getImage() {
                    return image;
                }

                /**
                 * One picture; its switchingtime is in milliseconds while a scene's duration is in
                 * seconds, so a picture shown for 5 seconds has 5000 here against a scene duration
                 * of 5.
                 */
                public static class ImageBean {
                    private String name;
                    private String url;
                    private String album;
                    private int switchingeffect;
                    /** Milliseconds a picture shows. */
                    private int switchingtime;

                    public String getName() {
                        return name;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public String getAlbum() {
                        return album;
                    }

                    public int getSwitchingeffect() {
                        return switchingeffect;
                    }

                    public int getSwitchingtime() {
                        return switchingtime;
                    }
                }
            }

            public static class VideoDataBean {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }

            /** The part of a video a set of devices (client) shows. */
            public static class ClipDataBean {
                private int left;
                private int top;
                private int width;
                private int height;
                /**
                 * Null when the clip's JSON names no client key.
                 */
                private List<ClientBean> client;

                public int getLeft() {
                    return left;
                }

                public int getTop() {
                    return top;
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }

                public List<ClientBean> getClient() {
                    return client;
                }

                /**
                 * One device named by a clip; only its id key is read.
                 */
                public static class ClientBean {
                    /** A device id. */
                    private String id;

                    public String getId() {
                        return id;
                    }
                }
            }

            /**
             * One entry of a hun element, read as name and url.
             */
            public static class HunDataBean {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }

            /**
             * Only the url key is read; Gson ignores any other key of the document entry.
             */
            public static class DocumentDataBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }

            /**
             * Only the url key is read; Gson ignores any other key of the web entry.
             */
            public static class WebDataBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }

            /** Live streams (RTSP); the first one plays. */
            public static class ZBDataBean {
                /**
                 * Null when the ZBData object has no list key; a caller taking the first stream
                 * must also check that the list is not empty.
                 */
                private List<ListBean> list;

                public List<ListBean> getList() {
                    return list;
                }

                public static class ListBean {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}

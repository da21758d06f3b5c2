package heart;

/**
 * What a SurfaceViewVideoPlayer plays: a title and the path of the video, and whether its
 * progress is to be saved. Built with HeartVideoInfo.Builder()...builder().
 */
public class HeartVideoInfo {

    private String title;
    private String path;
    private boolean saveProgress;

    private HeartVideoInfo(Builder builder) {
        title = builder.title;
        path = builder.path;
        saveProgress = builder.saveProgress;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private String title;
        private String path;
        private boolean saveProgress;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setSaveProgress(boolean saveProgress) {
            this.saveProgress = saveProgress;
            return this;
        }

        public HeartVideoInfo builder() {
            return new HeartVideoInfo(this);
        }
    }
}

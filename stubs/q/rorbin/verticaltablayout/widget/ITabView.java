// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout), not served by Maven Central: only the members the app calls.
package q.rorbin.verticaltablayout.widget;

/**
 * What a tab shows: its title (text, selected/normal colours, size in sp), and the icon and badge
 * types an adapter may return (the app returns none).
 */
public interface ITabView {

    class TabTitle {
        private final String content;
        private final int selectedColor;
        private final int normalColor;
        private final int textSize;

        private TabTitle(Builder builder) {
            this.content = builder.content;
            this.selectedColor = builder.selectedColor;
            this.normalColor = builder.normalColor;
            this.textSize = builder.textSize;
        }

        public String getContent() {
            return content;
        }

        int getSelectedColor() {
            return selectedColor;
        }

        int getNormalColor() {
            return normalColor;
        }

        int getTextSize() {
            return textSize;
        }

        public static class Builder {
            private String content = "";
            private int selectedColor = 0xFF000000;
            private int normalColor = 0xFF757575;
            private int textSize = 16;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int selectedColor, int normalColor) {
                this.selectedColor = selectedColor;
                this.normalColor = normalColor;
                return this;
            }

            /** Size in sp. */
            public Builder setTextSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /** Icon of a tab (adapters in the app return null: no icon). */
    class TabIcon {
    }

    /** Badge of a tab (adapters in the app return null: no badge). */
    class TabBadge {
    }
}

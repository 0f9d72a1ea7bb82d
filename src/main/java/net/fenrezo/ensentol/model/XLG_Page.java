/*
 * Groups what one guide page shows: shapes clipped out of the overlay and images drawn over it,
 * both lists kept as given and either allowed to be null.
 */
package net.fenrezo.ensentol.model;

import java.util.List;

public class XLG_Page {
        private List<XLG_Shape> shapes;//矩形和路径到图层中去
        private List<XLG_Image> images;//图片放到图层中去

        public XLG_Page(List<XLG_Shape> shapes, List<XLG_Image> images) {
            this.shapes = shapes;
            this.images = images;
        }

        public List<XLG_Image> getImages() {
            return images;
        }

        public List<XLG_Shape> getShapes() {
            return shapes;
        }
    }

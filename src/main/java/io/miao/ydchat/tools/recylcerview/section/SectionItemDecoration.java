/*
 * Draws section headers and dividers for a RecyclerView, using a SectionProvider to map adapter
 * positions to sections and a SectionPainter for sizes and drawing. getItemOffsets reserves space
 * above each item, onDraw paints into exactly that space, and onDrawOver paints a sticky header at
 * the top of the container. All three choose between header and divider with
 * isSameSectionAsPrevious. The painter's heights must therefore stay the same between layout and
 * drawing, or the drawn bars will not match the reserved gaps.
 */
package io.miao.ydchat.tools.recylcerview.section;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 区域的装饰的绘制，规定头部来源，绘制方式。
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    private final SectionProvider<?> sectionProvider;
    private final SectionPainter sectionPainter;

    public SectionItemDecoration(SectionProvider<?> sectionProvider, SectionPainter sectionPainter) {
        this.sectionProvider = sectionProvider;
        this.sectionPainter = sectionPainter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 第一项前画区域头
        int left = 0;
        int top = 0, right = 0, bottom = 0;

        // 自己没有内间距
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Position 0 never matches a previous item, so the first item always gets a section bar's
        // worth of space above it.
        if (isSameSectionAsPrevious(childAdapterPosition)) {// 不是区域分割线的话
            top = sectionPainter.getDividerHeight();
        } else { // 是区域item时
            top = sectionPainter.getSectionBarHeight();
        }
        outRect.set(left, top, right, bottom);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 区块进行绘制，包含 区块，分割线
        // 绘制内容是相对于 item 绘制，而不是相对于自己 容器 绘制。比如绘制的竖直方向的起始点是parent.getPaddingTop; 这里面的边距都是针对个item的。
        for (int i = 0; i < parent.getChildCount(); i++) {
            // 搞清楚获取元素的方式，一个元素可能是一个view， 也可能是一个view所挡住的多个item.
            final View childView = parent.getChildAt(i);
            // 需要通过view找到对应的item.
            final int position = parent.getChildAdapterPosition(childView); // 得到当前子view对应的下标
            final Section section = sectionProvider.getSection(position);
            int left = childView.getLeft();
            int right = childView.getRight();
            if (isSameSectionAsPrevious(position)) {// 与上一项同区域时，在item上方画分割线
                // The top is moved up by the height reserved in getItemOffsets, so the drawing
                // fills the gap between this child and the one above it.
                int top = childView.getTop() - sectionPainter.getDividerHeight();
                int bottom = top + sectionPainter.getDividerHeight();
                sectionPainter.drawDivider(c, left, top, right, bottom);
            } else {
                int top = childView.getTop() -  sectionPainter.getSectionBarHeight();
                int bottom =  top + sectionPainter.getSectionBarHeight();
                sectionPainter.drawSectionBar(c, left, top, right, bottom, section);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 绘制 相对于容器 的内容，区域头位置相对容器的范围左右起始是容器的内边距，高度是容器的内边距
        // 绘制悬贴区块 top区块。这里假定marginTop不允许大于高度
        if (parent.getChildCount()<2) {
            return;
        }
        final View childView = parent.getChildAt(1);// 可见的第一个是容器的可见项那个，不是绘制的内容的
        final int position = parent.getChildAdapterPosition(childView); // 得到第二个可见的子view对应的下标
        Section section = sectionProvider.getSection(position);

        float sectionHeaderTop = 0;

        // When the reference child starts a new section, the sticky header still shows the
        // previous section, and it is pushed up once that child's own bar comes within one bar
        // height of the top. Example with bar height 40 and child top 70: 70 - 40 = 30 is below
        // 40, so the header moves to 70 - 80 = -10 and spans -10 to 30, ending where the child's
        // bar begins.
        if (!isSameSectionAsPrevious(position)) {
            // 不是悬贴区块时，获取前一个悬贴区块。
            section = sectionProvider.getSection(position - 1);
            if (childView.getTop() - sectionPainter.getSectionBarHeight()< sectionPainter.getSectionBarHeight()) {
                // 当第一个可见view 的顶部小于悬贴区块时，悬贴区块的顶部遵循第一个展示项
                sectionHeaderTop = childView.getTop() - sectionPainter.getSectionBarHeight()*2;
            }
        }
        // save() and restore() 方法可以保证不影响c的原方向，但能保证不影响其他的绘制效果。比如View的滚动效果，
        c.save();
        c.translate(0, sectionHeaderTop);
        sectionPainter.drawSectionBar(c, 0, 0,parent.getWidth(), sectionPainter.getSectionBarHeight(), section);
        c.restore();
    }


    private boolean isSameSectionAsPrevious(int position) {
        // The result depends on the equals of the sections returned for the two positions.
        return position > 0 && sectionProvider.getSection(position).equals(sectionProvider.getSection(position - 1));
    }


}

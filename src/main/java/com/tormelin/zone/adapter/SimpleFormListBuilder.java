/*
 * Turns a list of form groups into the flat ListItem sequence an adapter renders. For each group
 * it takes the selected form and can emit a section header, a caption row, content rows, a
 * load-more row and a type 1003 item that separates it from the next group. Every append goes
 * through addItem, which puts a type 9997 separator after most items and drops a directly
 * preceding separator before a sticky item. isMultiItemForm and getItemType map the form's style
 * to FormType constants and decide how rows are split. If the finished list ends with a separator,
 * that separator is removed before the list is returned.
 */
package com.tormelin.zone.adapter;

import android.text.TextUtils;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.PageInfo;
import com.tormelin.zone.style.StyleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SimpleFormListBuilder extends BaseFormListBuilder {
    /**
     * Groups are processed in input order, and an empty input gives an empty list. A group whose
     * selected form is null or has style NONE contributes only its section header, if it has a
     * name, because the continue also skips the type 1003 item at the end of the loop.
     */
    @Override
    public List<ListItem> buildItems(ArrayList<StyleHelper.FormGroup> list) {
        List<ListItem> arrayList = new ArrayList<ListItem>();
        int n = list.size();
        for (int groupIndex = 0; groupIndex < n; groupIndex++) {
            StyleHelper.FormGroup group = list.get(groupIndex);
            ProtocolData.PortalForm currentForm;

            // The header is added before the form is checked, so a named group keeps its header
            // even when its form is skipped. addItem never puts a separator after a SectionItem.
            if (group.hasGroupName()) {
                // 处理有组名
                SectionItem item = new SectionItem();
                item.formGroup = group;
                item.type = 9999;
                addItem(arrayList, item);
            }

            // 填充数据
            currentForm = group.getForm(group.selectedIndex);
            if (currentForm == null) {
                continue;
            }

            if (NdDataConst.FormStyle.toFormStyle(currentForm.style) == NdDataConst.FormStyle.NONE) {
                continue;
            }

            int i;
            ProtocolData.PortalItem_BaseStyle baseStyle;

            if (currentForm != null) {

                int type;

                // A non-empty caption gets its own row of type 1001 ahead of the data rows, and
                // addItem puts a separator after it.
                if (!TextUtils.isEmpty(currentForm.caption)) {
                    AdapterItem item = new AdapterItem();
                    item.type = 1001;
                    item.form = currentForm;
                    addItem(arrayList, item);
                }

                // Row count. Top-text forms with rowCol > 1 are packed rowCol items per row
                // using ceiling division, so 7 items with rowCol 3 give (7-1)/3+1 = 3 rows. Other
                // multi-item forms get one row per item, and single-item forms get exactly one
                // row. The ceiling formula gives 1 when the list is empty, so it assumes
                // dataItemList is not empty.
                int count = isMultiItemForm(currentForm) ? currentForm.style == NdDataConst.FormStyle.TOP_TXT.value && currentForm.rowCol > 1 ? (currentForm.rowCol > 1 ? (currentForm.dataItemList.size() - 1) / currentForm.rowCol + 1 : currentForm.dataItemList.size()) : currentForm.dataItemList.size() : 1;

                // In the packed branch each row takes a slice of rowCol items. Example with 7
                // items and rowCol 3, so count is 3: row 0 gets [0,3), row 1 gets [3,6), and row 2
                // gets [6,7) because Math.min caps the end at the list size.
                if (currentForm.style == NdDataConst.FormStyle.TOP_TXT.value && currentForm.rowCol > 1) {
                    // 两列显示的特殊处理
                    for (int j = 0; j < count; j++) {
                        AdapterItem item = new AdapterItem();
                        item.rowIndex = j;

                        item.form = currentForm;
                        item.rowCol = currentForm.rowCol;

                        item.dataItems.addAll(currentForm.dataItemList.subList(item.rowCol * j, Math.min((j + 1) * item.rowCol, currentForm.dataItemList.size())));
                        item.type = FormType.TOP_TEXT_2;
                        addItem(arrayList, item);
                    }
                } else {
                    if (isMultiItemForm(currentForm)) {
                        for (int j = 0; j < count; j++) {
                            // count equals the item count here because only top-text forms are
                            // packed, so get(j) stays in range.
                            baseStyle = currentForm.dataItemList.get(j);
                            // For top-text items, a non-empty image or introduction selects type
                            // 1006. Only when both are empty does the row use TYPE_TOP_TXT.
                            if (baseStyle instanceof ProtocolData.PortalItem_Style3) {
                                ProtocolData.PortalItem_Style3 style3 = (ProtocolData.PortalItem_Style3) baseStyle;
                                boolean isWebType = false;
                                if (TextUtils.isEmpty(style3.img) && TextUtils.isEmpty(style3.introduce)) {
                                    isWebType = false;
                                } else {
                                    isWebType = true;
                                }
                                type = isWebType ? 1006 : FormType.TYPE_TOP_TXT;
                            } else if (baseStyle instanceof ProtocolData.PortalItem_Style4) {
                                ProtocolData.PortalItem_Style4 style4 = (ProtocolData.PortalItem_Style4) baseStyle;
                                boolean isWebType = false;
                                if (TextUtils.isEmpty(style4.rightInfo) && TextUtils.isEmpty(style4.rightIcon)) {
                                    isWebType = false;
                                } else {
                                    isWebType = true;
                                }
                                if (!TextUtils.isEmpty(style4.author)) {
                                    type = FormType.TYPE_NEW_BOOK;
                                }
                                type = isWebType ? 1005 : 1005;
                            } else {
                                // Any other item class falls back to the form-level type.
                                type = getItemType(currentForm);
                            }
                            AdapterItem item = new AdapterItem();
                            item.rowIndex = j;
                            item.form = currentForm;
                            item.rowCol = currentForm.rowCol;

                            item.dataItems.add(currentForm.dataItemList.get(j));
                            item.type = type;
                            addItem(arrayList, item);
                        }
                    } else {
                        // A single-item form produces one row at rowIndex 0 that holds the whole
                        // dataItemList.
                        type = getItemType(currentForm);
                        AdapterItem item = new AdapterItem();
                        item.rowIndex = 0;
                        item.form = currentForm;
                        item.rowCol = currentForm.rowCol;
                        item.dataItems.addAll(currentForm.dataItemList);
                        item.type = type;
                        addItem(arrayList, item);

                        // A refresh form also expands its entry at form.index. That entry must lie
                        // within dataItemList and be a Style7, otherwise the get or the cast
                        // throws. Each item of its subForm becomes its own row, followed by the
                        // subForm's load-more row with autoLoad false.
                        if (type == FormType.REFRESH) {
                            final ProtocolData.PortalItem_Style7 refresh = (ProtocolData.PortalItem_Style7) currentForm.dataItemList.get(currentForm.index);

                            if (refresh.subForm != null) {
                                count = refresh.subForm.dataItemList.size();
                                for (i = 0; i < count; i++) {
                                    AdapterItem item2 = new AdapterItem();
                                    item2.rowIndex = i;

                                    item2.form = refresh.subForm;
                                    item2.rowCol = refresh.subForm.rowCol;
                                    item2.dataItems.add(refresh.subForm.dataItemList.get(i));
                                    item2.type = getItemType(refresh.subForm);
                                    addItem(arrayList, item2);
                                }
                                // 增加换一批
                                LoadMoreItem item2 = createLoadMoreItem(refresh.subForm, currentForm.index, false);
                                if (item2 != null)
                                    addItem(arrayList, item2);
                            }
                        }
                    }
                }
                // Only the last input group's load-more row gets autoLoad true. The index passed
                // is the group's selectedIndex.
                LoadMoreItem item2 = createLoadMoreItem(currentForm, group.selectedIndex, groupIndex >= n - 1);
                if (item2 != null) {
                    addItem(arrayList, item2);
                }
                if(new Random().nextBoolean()){
                    AdapterItem ad = new AdapterItem();
                    ad.type = 1002;
                    addItem(arrayList, ad);
                }
            }

            // 插入一个转折模块
            if (groupIndex < n - 1) {
                // No type 1003 item follows the final group.
                AdapterItem item = new AdapterItem();
                item.type = 1003;
                addItem(arrayList, item);
            }
        }

        // 移除多余的分割线
        if (arrayList.size() > 1) {
            // Only the last entry is checked, so at most one separator is removed. A one-entry
            // list is left as it is.
            ListItem listItem = arrayList.get(arrayList.size() - 1);
            if (listItem.type == 9997) {
                arrayList.remove(listItem);
            }
        }

        return arrayList;
    }

    /**
     * 返回是否一个form含有多个控件(可能不一致)
     */
    public boolean isMultiItemForm(ProtocolData.PortalForm form) {
        // The top-text, mixed-window and web-detail styles count as multi-item directly. Any other
        // style counts only if its derived item type is three-column, marquee or slim button.
        // buildItems uses the answer to choose between one row per data item and a single row for
        // the whole form.
        boolean isMultiType = false;
        // 两列显示的特殊处理
        if (form.style == NdDataConst.FormStyle.TOP_TXT.value || form.style == NdDataConst.FormStyle.WIN_MIX.value || form.style == NdDataConst.FormStyle.DETAIL_WEB.value) {
            isMultiType = true;
        }
        if (!isMultiType) {
            switch (this.getItemType(form)) {
                case FormType.THREE_COLUMN:
                case FormType.MARQUEE:
                case FormType.SLIM_BUTTON:
                    isMultiType = true;
                    break;
            }
        }

        return isMultiType;
    }

    private int getItemType(ProtocolData.PortalForm currentForm) {
        // Starts from the FormType mapped from the style and then offsets it. Hero forms add the
        // hero area type's value taken from the first item, and OPT_WIDGET_BUTTON forms add the
        // first Style7 item's mockType. Both read dataItemList.get(0), so those styles need a
        // non-empty list.
        int type = FormType.fromStyle(currentForm.style);

        if (currentForm.style == NdDataConst.FormStyle.DETAIL_HERO.value) {
            // Hero特殊处理
            type += NdDataConst.HeroAreaType.toHeroAreaType(((ProtocolData.PortalItem_Style10) currentForm.dataItemList.get(0)).heroAreaType).value;
        }

        if (currentForm.style == NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value) {
            // 7号model的特殊处理，换一批，换一组
            type += ((ProtocolData.PortalItem_Style7) currentForm.dataItemList.get(0)).mockType;
        }
        return type;
    }

    /**
     * 构造换一批提示的View
     *
     * @param form      form
     * @param index     index
     * @param lastGroup 是否是最后一组
     * @return view or null
     */
    private LoadMoreItem createLoadMoreItem(ProtocolData.PortalForm form, int index, boolean lastGroup) {
        LoadMoreItem item = null;
        int itemSize = form.dataItemList.size();
        // A load-more row is built only when recordCount exceeds the delivered item count and
        // listButtonAction is non-empty; otherwise the method returns null. Example: recordCount
        // 25, 10 items, pageIndex 0 and pageSize 0 give pageIndex 1, pageSize 10 and recordNum 25.
        if (form.recordCount > itemSize && !TextUtils.isEmpty(form.listButtonAction)) {
            // 换一批，换一组的显示
            PageInfo pageInfo = new PageInfo();
            pageInfo.formIndex = index;
            pageInfo.pageIndex = form.pageIndex < 1 ? 1 : form.pageIndex;
            pageInfo.pageSize = form.pageSize <= 0 ? itemSize : form.pageSize;
            pageInfo.recordNum = (int) form.recordCount;
            pageInfo.action = form.listButtonAction;

            item = new LoadMoreItem();
            item.type = 9998;
            item.pageInfo = pageInfo;
            item.autoLoad = lastGroup;// 表示是否是最后一组
            item.form = form;
        }
        return item;
    }

    /**
     * 向结果集中添加一个item
     */
    private void addItem(List<ListItem> list, ListItem listItem) {
        int size = list.size();
        // last is looked up only when the list has at least two entries, so a separator in the
        // first position is never removed here. A sticky item first removes a separator directly
        // before it, and then the separator rule applies to the sticky item itself.
        ListItem last = size > 1 ? list.get(size - 1) : null;

        if (isStickyItem(listItem)) {
            if (last != null && last.type == 9997) {
                list.remove(last);
            }
        }
        list.add(listItem);
        if (needsSeparator(listItem)) {
            list.add(createSeparator());
        }
    }

    /**
     * 判断是否是置顶样式
     */
    private boolean isStickyItem(ListItem listItem) {
        switch (listItem.type) {
            case FormType.STICKY:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否需要分割
     */
    private boolean needsSeparator(ListItem listItem) {
        // Section headers and refresh rows get no separator after them. Every other item gets one,
        // including caption, load-more and type 1003 items.
        if (listItem instanceof SectionItem) {
            return false;
        }
        switch (listItem.type) {
            // FORM5_REFRESH 自带分割线
            case FormType.REFRESH:
                return false;
            default:
                return true;
        }
    }

    /**
     * 创建一个分割线
     */
    private ListItem createSeparator() {
        // Separators are bare ListItems told apart only by type 9997, which addItem and buildItems
        // look for when removing them.
        ListItem listItem = new ListItem();
        listItem.type = 9997;
        return listItem;
    }
}

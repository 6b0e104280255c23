/*
 * Turns form groups into adapter rows and adds each selected form's linked sub-group forms after
 * it. It also expands, recursively, forms that embed other forms, such as tab combinations and the
 * novel-complete detail style. For each group, buildItems calls addFormItems on the selected form,
 * then on each sub-group form from getSubGroupForms, and then appends the selected form's
 * load-more row. addFormItems emits, in order: a leading separator or type 1003 item, an optional
 * caption header, the content rows, any nested forms and an optional foot tag row. It then trims
 * one trailing separator or spacer. The static getItemType and isCommentVisible helpers map a
 * form's style and first data item to a FormType.
 */
package com.tormelin.zone.adapter;

import android.text.TextUtils;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.PageInfo;
import com.tormelin.zone.style.StyleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 将group关联的subgroup一起加入列表<p/>
 */
public class SubGroupFormListBuilder extends BaseFormListBuilder {
    /**
     * buildItems adds nothing between groups itself, because addFormItems adds a leading separator
     * whenever groupIndex is above zero. Sub-group forms are passed groupIndex + 1, so they get
     * that separator even inside the first group.
     */
    @Override
    public List<ListItem> buildItems(ArrayList<StyleHelper.FormGroup> formGroups) {
        ArrayList<ListItem> result = new ArrayList<ListItem>();
        int formGroupSize = formGroups.size();

        for (int groupIndex = 0; groupIndex < formGroupSize; groupIndex++) {
            StyleHelper.FormGroup group = formGroups.get(groupIndex);

            ProtocolData.PortalForm form = group.getForm(group.selectedIndex);
            if (form == null) {
                continue;
            }

            // 添加正常显示的model
            addFormItems(form, result, groupIndex, group);

            // 添加关联的form
            if (form.subGroupIndex > 0) {
                // Only a positive subGroupIndex links sub-group forms, and a null list from the
                // group is skipped.
                List<ProtocolData.PortalForm> subForms = group.getSubGroupForms(form.subGroupIndex);

                if (subForms != null) {
                    for (ProtocolData.PortalForm f : subForms) {
                        addFormItems(f, result, groupIndex + 1, group);
                    }
                }
            }

            // 添加换一组的布局
            LoadMoreItem item = createLoadMoreItem(form, group.selectedIndex, groupIndex >= formGroupSize - 1);
            // The load-more row is built from the selected form alone and is appended after its
            // sub-group rows.
            if (item != null) {
                addItem(result, item);
            }
        }
        return result;
    }

    /**
     * 返回是否一个form含有多个控件(可能不一致)
     */
    public boolean isMultiItemForm(ProtocolData.PortalForm form) {
        // Widens the simple builder's rule with more styles and more derived item types. Because
        // getItemType returns the base mapping for a null or empty list, this check also works on
        // forms without items.
        boolean isMultiType = false;
        // 两列显示的特殊处理
        if (form.style == NdDataConst.FormStyle.TOP_TXT.value || form.style == NdDataConst.FormStyle.WIN_MIX.value || form.style == NdDataConst.FormStyle
                .DETAIL_WEB.value || form.style == NdDataConst.FormStyle.MONTH_PATMENT.value || form.style == NdDataConst.FormStyle
                .ITEM_TOP_TXT_CELL_CATEGORY_XMLY.value || form.style == NdDataConst.FormStyle.TOP_TXT_XMLY.value) {
            isMultiType = true;
        }
        if (!isMultiType) {
            switch (this.getItemType(form)) {
                case FormType.THREE_COLUMN:
                case FormType.MARQUEE:
                case FormType.STORE_COMMENT:
                case FormType.SLIM_BUTTON:
                case FormType.STORE_CATEGORY_TAG_CIRCLE:
                case FormType.STORE_CATEGORY_TAG_CUBE:
                case FormType.COMMENT_SIMPLE:
                case FormType.STORE_CATERED_BIG_CUSTOM:
                case FormType.STORE_CATERED_BIG_SUPREME:
                case FormType.CATEGORY_TAG:
                case FormType.CLASSIFY_LINEAR:
                case FormType.SMALL_TAG:
                    isMultiType = true;
                    break;
            }
        }

        return isMultiType;
    }

    public static int getItemType(ProtocolData.PortalForm currentForm) {
        int type = FormType.fromStyle(currentForm.style);
        // A null or empty dataItemList returns the base style mapping before any branch reads item
        // 0. The checks below run in sequence, and each matching style replaces or offsets the
        // current type.
        if (currentForm.dataItemList == null || currentForm.dataItemList.size() == 0) {
            return type;
        }

        // Hero and OPT_WIDGET_BUTTON forms add a value read from the first item. The cast assumes
        // the first item's class matches the style.
        if (currentForm.style == NdDataConst.FormStyle.DETAIL_HERO.value) {
            // Hero特殊处理
            type += NdDataConst.HeroAreaType.toHeroAreaType(((ProtocolData.PortalItem_Style10) currentForm.dataItemList.get(0))
                    .heroAreaType).value;
        }

        if (currentForm.style == NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value) {
            // 7号model的特殊处理，换一批，换一组
            type += ((ProtocolData.PortalItem_Style7) currentForm.dataItemList.get(0)).mockType;
        }

        // Example: a COMMENT form whose first item has nType 1 or 2 becomes STORE_COMMENT. With
        // any other nType it keeps its base type.
        if (currentForm.style == NdDataConst.FormStyle.COMMENT.value) {
            // 样式9 有2种承显示字样
            if (isCommentVisible((ProtocolData.PortalItem_Style9) currentForm.dataItemList.get(0))) {
                type = FormType.STORE_COMMENT;
            }
        }

        // The circle variant is used when the first item's styleType is 1, and the cube variant
        // for any other value.
        if (currentForm.style == NdDataConst.FormStyle.CATEGORY_TAG.value) {
            if (((ProtocolData.PortalItem_Style42) currentForm.dataItemList.get(0)).styleType == 1) {
                type = FormType.STORE_CATEGORY_TAG_CIRCLE;
            } else {
                type = FormType.STORE_CATEGORY_TAG_CUBE;
            }
        }

        // Multi-column top-text forms become STORE_TOP_TEXT_2_CELL when the first item's styleType
        // equals the CATEGORY cell value, and TOP_TEXT_2 otherwise.
        if (currentForm.style == NdDataConst.FormStyle.TOP_TXT.value && currentForm.rowCol > 1) {
            if (((ProtocolData.PortalItem_Style3) currentForm.dataItemList.get(0)).styleType == NdDataConst
                    .TopTxtCellType.CATEGORY.value) {
                // CATEGORY
                type = FormType.STORE_TOP_TEXT_2_CELL;
            } else {
                // 默认 精选 Featured 2
                type = FormType.TOP_TEXT_2;
            }
        }

        return type;
    }

    public static boolean isCommentVisible(ProtocolData.PortalItem_Style9 style9) {
        // Returns true only for nType 1 or 2.
        if (isTypeOneComment(style9)) {
            return true;
        }
        if (isTypeTwoComment(style9)) {
            return true;
        }
        return false;
    }

    public static boolean isTypeOneComment(ProtocolData.PortalItem_Style9 style9) {
        return style9.nType == 1;
    }

    public static boolean isTypeTwoComment(ProtocolData.PortalItem_Style9 style9) {
        return style9.nType == 2;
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
        int itemSize = 0;
        // A null form or a null list skips the whole block, and the method returns null.
        if (form != null && form.dataItemList != null) {
            itemSize = form.dataItemList.size();

            // 本地逻辑. 如果最后一个style9的commentID为空,当作评论完毕。不显示查看更多。
            if (itemSize > 0) {
                ProtocolData.PortalItem_BaseStyle portalItemBaseStyle = form.dataItemList.get(itemSize - 1);

                if (portalItemBaseStyle instanceof ProtocolData.PortalItem_Style9 && TextUtils.isEmpty(((ProtocolData
                        .PortalItem_Style9)portalItemBaseStyle).commentID)) {
                    return null;
                }
            }

            // A row is built when recordCount exceeds the delivered count and an action is
            // present. Example: recordCount 30, 20 items and pageSize 0 give pageSize 20,
            // pageIndex at least 1 and recordNum 30.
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
        }
        return item;
    }

    /**
     * 向结果集中添加一个item
     */
    private void addItem(List<ListItem> list, ListItem listItem) {
        int size = list.size();
        // No separator is removed before sticky items here. Each item is appended and followed by
        // a separator unless needsSeparator says otherwise, and STORE_CATERED_BIG_CUSTOM rows get
        // a type 1003 AdapterItem instead of a separator.
        list.add(listItem);
        if (needsSeparator(listItem)) {
            if (listItem.type == FormType.STORE_CATERED_BIG_CUSTOM) {
                // use custom padding
                AdapterItem listItem1 = new AdapterItem();
                listItem1.type = 1003;
                list.add(listItem1);
            } else {
                list.add(createSeparator());
            }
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
     * 处理整径的头
     */
    private boolean isSpecialHeadForm(ProtocolData.PortalForm form) {
        // For the two-column top-text, category-cell and common-grid types, addFormItems adds an
        // extra separator right after the caption.
        switch (getItemType(form)) {
            case FormType.STORE_TOP_TEXT_2_CELL:
            case FormType.TOP_TEXT_2:
            case FormType.COMMON_GRID:
                return true;
        }
        return false;
    }


    /**
     * 是否需要分割
     */
    private boolean needsSeparator(ListItem listItem) {
        // Section headers and category-tag, linear-classify and simple-comment rows are appended
        // with no separator after them. Every other type gets one.
        if (listItem instanceof SectionItem) {
            return false;
        }
        switch (listItem.type) {
            case FormType.CATEGORY_TAG:
                return false;
            case FormType.CLASSIFY_LINEAR:
                return false;
            case FormType.COMMENT_SIMPLE:
                return false;
            default:
                return true;
        }
    }

    /**
     * 创建一个分割线
     */
    private ListItem createSeparator() {
        // Type 9997 marks separators. addFormItems removes one when it ends the result list.
        ListItem listItem = new ListItem();
        listItem.type = 9997;
        return listItem;
    }

    /**
     * 对外接口：添加一个Form对应到多个form
     */
    public void addFormItems(ProtocolData.PortalForm currentForm, List<ListItem> result, int groupIndex,
                             StyleHelper.FormGroup group) {

        ProtocolData.PortalItem_BaseStyle baseStyle;

        // A form whose style maps to NONE adds nothing, not even the leading separator.
        if (NdDataConst.FormStyle.toFormStyle(currentForm.style) == NdDataConst.FormStyle.NONE) {
            return;
        }

        // headNull 1 puts a type 1003 item before the form in place of the separator. Otherwise a
        // separator is added only when groupIndex is above zero, so the first group starts without
        // one. Both are added directly, bypassing addItem.
        if (currentForm.headNull == 1) {
            AdapterItem item = new AdapterItem();
            item.type = 1003;
            result.add(item);
        } else {
            if (groupIndex > 0) {
                // 如果存在分组或者大模块，需要在模块前添加分割线
                result.add(createSeparator());
            }
        }

        if (!TextUtils.isEmpty(currentForm.caption)) {
            SectionItem item = new SectionItem();
            item.formGroup = group;

            // The header type is 99991 when switchType is 1. Otherwise it is 99992 when the group
            // holds more than one form, and 9999 when it holds one.
            if (currentForm.switchType == 1) {
                item.type = 99991;
            } else {
                if (group.getFormList().size() > 1) {
                    item.type = 99992;
                } else {
                    item.type = 9999;
                }
            }

            addItem(result, item);
        }

        // This separator is added directly, bypassing addItem. It comes after the caption when
        // there is one, and before the grid rows even when there is no caption.
        if (isSpecialHeadForm(currentForm)) {
            result.add(createSeparator());
        }

        // Any multi-item form with rowCol above 1 packs rowCol items per row using ceiling
        // division, so 5 items with rowCol 2 give (5-1)/2+1 = 3 rows. Multi-item forms with rowCol
        // of 1 or less get one row per item, and other forms get one row. An empty list with
        // rowCol above 1 still yields count 1, whose slice is empty.
        int count = isMultiItemForm(currentForm) ? currentForm.rowCol > 1 ? (currentForm.rowCol > 1 ? (currentForm
                .dataItemList.size() - 1) / currentForm.rowCol + 1 : currentForm.dataItemList.size()) : currentForm
                .dataItemList.size() : 1;

        int type;
        // 处理多controll的model
        if (isMultiItemForm(currentForm)) {
            // 两列显示的特殊处理
            if (currentForm.rowCol > 1) {
                // All packed rows share one type from getItemType. Row s holds [rowCol*s,
                // min((s+1)*rowCol, size)), so with 5 items and rowCol 2 the last row holds only
                // item 4.
                type = getItemType(currentForm);

                for (int j = 0; j < count; j++) {
                    int s = j;
                    AdapterItem item = new AdapterItem();
                    item.rowIndex = s;
                    item.rowCount = count;
                    item.form = currentForm;
                    item.rowCol = currentForm.rowCol;
                    item.dataItems.addAll(currentForm.dataItemList.subList(item.rowCol * s, Math.min((s + 1) * item.rowCol, currentForm
                            .dataItemList.size())));
                    item.type = type;

                    addItem(result, item);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    baseStyle = currentForm.dataItemList.get(i);
                    // Top-text items with an image or introduction become TYPE_WEB, and the rest
                    // become TYPE_TOP_TXT. Any other item class uses the form-level type.
                    if (baseStyle instanceof ProtocolData.PortalItem_Style3) {
                        ProtocolData.PortalItem_Style3 style3 = (ProtocolData.PortalItem_Style3) baseStyle;
                        boolean isWebType = false;
                        if (TextUtils.isEmpty(style3.img) && TextUtils.isEmpty(style3.introduce)) {
                            isWebType = false;
                        } else {
                            isWebType = true;
                        }
                        type = isWebType ? FormType.TYPE_WEB : FormType.TYPE_TOP_TXT;
                    } else {
                        type = getItemType(currentForm);
                    }
                    AdapterItem item = new AdapterItem();
                    item.rowIndex = i;
                    item.rowCount = count;
                    item.form = currentForm;
                    item.rowCol = currentForm.rowCol;

                    item.dataItems.add(currentForm.dataItemList.get(i));
                    item.type = type;
                    addItem(result, item);
                }
            }
        } else {
            // 处理单controll
            type = getItemType(currentForm);
            // A single-control form puts its whole dataItemList in one row with rowCount 1.
            AdapterItem item = new AdapterItem();
            item.rowIndex = 0;
            item.rowCount = 1;
            item.form = currentForm;
            item.rowCol = currentForm.rowCol;
            item.dataItems.addAll(currentForm.dataItemList);
            item.type = type;
            addItem(result, item);

            // 处理换一组
            if (type == FormType.REFRESH) {
                // The expanded entry is dataItemList.get(form.index), cast to Style7. Its subForm
                // items become one row each, followed by the subForm's load-more row with autoLoad
                // false.
                final ProtocolData.PortalItem_Style7 refresh = (ProtocolData.PortalItem_Style7) currentForm
                        .dataItemList.get(currentForm.index);

                if (refresh.subForm != null) {
                    count = refresh.subForm.dataItemList.size();
                    for (int i = 0; i < count; i++) {
                        AdapterItem item2 = new AdapterItem();
                        item2.rowIndex = i;
                        // Each subForm row knows how many sibling rows the subForm produced.
                        item2.rowCount = count;
                        item2.form = refresh.subForm;
                        item2.rowCol = refresh.subForm.rowCol;
                        item2.dataItems.add(refresh.subForm.dataItemList.get(i));
                        item2.type = getItemType(refresh.subForm);
                        addItem(result, item2);
                    }
                    // 增加换一批
                    LoadMoreItem item2 = createLoadMoreItem(refresh.subForm, currentForm.index, false);
                    if (item2 != null)
                        addItem(result, item2);
                }
            }

            // A tab combination expands one of its subForms. It uses col2Index when selectCol2 is
            // non-null and non-empty, and col1Index otherwise. Expansion is skipped when subForms
            // is null or not longer than the index. The recursive call reuses groupIndex, so the
            // nested form gets a leading separator whenever groupIndex is above zero.
            if (type == FormType.STORE_TAB_COMBINATION) {
                final ProtocolData.PortalItem_Style50 storeTabCombination = ((ProtocolData.PortalItem_Style50)
                        currentForm.dataItemList.get(0));
                int index;
                if (storeTabCombination.selectCol2 != null && storeTabCombination.selectCol2.size() != 0) {
                    index = storeTabCombination.col2Index;
                } else {
                    index = storeTabCombination.col1Index;
                }

                if (storeTabCombination.subForms != null && storeTabCombination.subForms.length > index) {
                    addFormItems(storeTabCombination.subForms[index], result, groupIndex, group);

                    // The load-more row of a nested form is built with form index 0 and autoLoad
                    // true.
                    LoadMoreItem item2 = createLoadMoreItem(storeTabCombination.subForms[index],
                            0, true);
                    if (item2 != null)
                        addItem(result, item2);
                }
            }

            // This style expands its Style57 subForm the same way, recursing through addFormItems
            // and then adding that subForm's load-more row.
            if (type == FormType.NEW_BOOK_DETAIL_NOVEL_COMPLETE) {
                final ProtocolData.PortalItem_Style57 subForms = ((ProtocolData.PortalItem_Style57)
                        currentForm.dataItemList.get(0));

                if (subForms.subForm != null) {
                    addFormItems(subForms.subForm, result, groupIndex, group);

                    LoadMoreItem item2 = createLoadMoreItem(subForms.subForm,
                            0, true);
                    if (item2 != null) {
                        addItem(result, item2);
                    }
                }
            }
        }

        // 处理尾部小模块样式
        if (!TextUtils.isEmpty(currentForm.footTagName)) {
            // The foot tag becomes a synthetic Style44 item that carries the form's foot name and
            // action, shown as one SMALL_TAG row. addItem puts a separator after it, and the trim
            // below removes that separator because it ends the list.
            ProtocolData.PortalItem_Style44 style44 = ProtocolData.getInstance().new PortalItem_Style44();
            style44.tagName = currentForm.footTagName;
            style44.tagLink = currentForm.footTagAction;

            AdapterItem item = new AdapterItem();
            item.rowIndex = 0;
            item.rowCount = 1;
            item.form = currentForm;
            item.rowCol = currentForm.rowCol;
            item.dataItems.add(style44);
            item.type = FormType.SMALL_TAG;
            addItem(result, item);
        }

        // 移除多余的分割线
        if (result.size() > 1) {
            // The trim checks the end of the whole result, not only this form's rows, and runs at
            // the end of every call, including recursive ones. At most one trailing 9997 or 1003
            // entry is removed, and a one-entry list is left unchanged.
            ListItem listItem = result.get(result.size() - 1);
            if (listItem.type == 9997 || listItem.type == 1003) {
                result.remove(listItem);
            }
        }

        // 首个条目为间隔时，将其序号设为最大值
        if (result.size() > 1) {
            // This check also runs on every call. The cast holds because this file creates type
            // 1003 items only as AdapterItems, while separators are plain ListItems of type 9997.
            ListItem listItem = result.get(0);

            if (listItem.type == 1003) {
                AdapterItem item = ((AdapterItem) listItem);
                item.rowIndex = Integer.MAX_VALUE;
            }
        }
    }

}

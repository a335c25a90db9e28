/*
 * Lets the user pick a year and a month from two RecyclerView lists in a full-screen AlertDialog
 * and reports the choice to a listener. show sorts the YearBean list in place, builds a fallback
 * result from clamped starting indices, and fills both lists with the starting selection. Tapping
 * a year records it, re-highlights the year list and rebuilds the month list for that year;
 * tapping a month records and highlights it. The adapter callbacks and onConfirm share
 * selectedYear and selectedMonth, and onConfirm checks them against the sorted list before
 * updating the result and calling the listener.
 */
package com.garrofen.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.R;
import com.garrofen.adapter.CalenderMonthAdapter;
import com.garrofen.adapter.CalenderYearAdapter;
import com.garrofen.bean.UrlsForBonusRequestBean;
import com.garrofen.bean.YearBean;
import com.garrofen.util.Function3Params;
import com.garrofen.util.ToastUtils;

import java.util.Collections;
import java.util.List;

public class YearMonthCalenderDialog {

    /**
     * Both indices are -1 until updateSelection copies in the indices passed to show; onConfirm
     * rejects any value outside the sorted list.
     */
    int selectedYear = -1;
    int selectedMonth = -1;

    private void refreshMonthList(Window window, int st, int position, List<YearBean> calMonthBeans) {
        final RecyclerView recyclerViewMonth = window.findViewById(R.id.recycler_month);
        recyclerViewMonth.setLayoutManager(new LinearLayoutManager(window.getContext()));
        // st must be a valid index into calMonthBeans because get(st) is called directly; each
        // call builds a new adapter.
        recyclerViewMonth.setAdapter(new CalenderMonthAdapter(position, calMonthBeans.get(st).getMonth(), (index) -> {
            selectedMonth = index;

            // 更新月份列表
            final CalenderMonthAdapter monthAdapter = (CalenderMonthAdapter) recyclerViewMonth.getAdapter();
            monthAdapter.setSelectedPosition(index);
            monthAdapter.notifyDataSetChanged();
        }));
    }


    private void refreshYearList(Window window, int position, List<YearBean> calMonthBeans) {
        final RecyclerView recyclerViewYear = window.findViewById(R.id.recycler_year);
        recyclerViewYear.setLayoutManager(new LinearLayoutManager(window.getContext()));
        recyclerViewYear.setAdapter(new CalenderYearAdapter(position, calMonthBeans, (index) -> {
            selectedYear = index;
            final CalenderYearAdapter yearAdapter = (CalenderYearAdapter) recyclerViewYear.getAdapter();
            yearAdapter.setSelectedPosition(index);
            yearAdapter.notifyDataSetChanged();
            // The month index from the previous year is kept: with month 11 selected and a switch
            // to a year holding 6 months, onConfirm finds 11 > 5 and asks for a month.
            refreshMonthList(window, selectedYear, selectedMonth, calMonthBeans);
        }));
    }

    /**
     * Pins each index into range: with 3 years, year 5 becomes 2 and -1 becomes 0. Month is then
     * pinned against that year's month list, so neither list may be empty.
     */
    private UrlsForBonusRequestBean createResult(int year, int month, List<YearBean> listMonth) {
        // 限制合法索引范围
        int clampedYear = Math.min(Math.max(year, 0), listMonth.size() - 1);
        int clampedMonth = Math.min(Math.max(month, 0), listMonth.get(clampedYear).getMonth().size() - 1);

        return new UrlsForBonusRequestBean(
                listMonth.get(clampedYear).getYear(),
                listMonth.get(clampedYear).getMonth().get(clampedMonth)
        );
    }

    private void updateSelection(Window window, int year, int month, List<YearBean> listMonth) {
        // Draws the year list, then the month list of the starting year, both highlighting the
        // indices passed to show.
        refreshYearList(window, year, listMonth);
        refreshMonthList(window, year, month, listMonth);
        selectedYear = year;
        selectedMonth = month;
    }


    public void show(Context context, int year, int month, List<YearBean> list, Function3Params<Integer, Integer, UrlsForBonusRequestBean> listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AttendanceDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing()) {
            dialog.show();
        }

        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_choice_month);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Sorts the caller's list in place by YearBean's natural order, so every index, the passed
        // ones included, refers to the sorted order.
        Collections.sort(list);

        // Built once from the starting indices; onConfirm overwrites its year and month with the
        // current selection before handing it on.
        UrlsForBonusRequestBean result = createResult(year, month, list);

        //点击取消
        window.findViewById(R.id.text_cancel).setOnClickListener((v) -> onCancel(dialog, v));
        //点击确认
        window.findViewById(R.id.text_confirm).setOnClickListener((v) -> {
            onConfirm(list, dialog, result, listener, v);
        });

        //更新选项
        updateSelection(window, year, month, list);
    }

    private static void onCancel(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onConfirm(List<YearBean> listMonth, AlertDialog dialog, UrlsForBonusRequestBean result, Function3Params<Integer, Integer, UrlsForBonusRequestBean> listener, View v) {
        if (selectedYear < 0 || listMonth.size() - 1 < selectedYear) {
            ToastUtils.postShortToast("请点击选择年份");
            return;
        }
        if (selectedMonth < 0 || listMonth.get(selectedYear).getMonth().size() - 1 < selectedMonth) {
            ToastUtils.postShortToast("请点击选择月份");
            return;
        }
        // Reached only after both checks pass, so an invalid choice leaves the dialog open with a
        // toast.
        dialog.dismiss();
        if (!(selectedYear == -1 || selectedMonth == -1)) {
            result.setYearMonth(listMonth.get(selectedYear).getYear(), listMonth.get(selectedYear).getMonth().get(selectedMonth));
        }
        // The listener gets the indices into the sorted list together with the updated result.
        listener.apply(selectedYear, selectedMonth, result);
    }
}

/*
 * Lets the user enter a unit price and a month count for each of 22 cost items and totals them.
 * onCreate sizes three EditText arrays to the titles, and onCreateView inflates one table row per
 * title to fill them. The calc button multiplies price by months for each row, writes each product
 * into that row's total field and puts the sum into etAll.
 */
package org.vv.infantGrow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * 生宝宝费用清单
 */
public class CommonCostFragment extends Fragment {
    Button btnCalc;
    EditText[] etPrices;
    EditText[] etMonths;
    EditText[] etTotalPrices;
    EditText etAll;

    /**
     * Each title yields one table row, and the arrays are sized from this length, so adding an
     * item needs no other change.
     */
    String[] titles = {"照顾婴儿\n人工费用", "尿布", "婴儿服装", "奶粉", "食物辅食", "固体食物", "营养品", "婴儿餐具\n消毒用品", "婴儿衣物\n消毒用品", "干湿纸巾", "医疗药品", "乳牙用品", "降温用品", "婴儿护肤", "亲子班", "玩具图书", "娱乐游玩", "儿童摄影", "出生纪念", "儿童保险", "教育储蓄", "相片冲印"};

    public CommonCostFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sized here because onCreateView, which runs after onCreate, fills them by index.
        etPrices = new EditText[titles.length];
        etMonths = new EditText[titles.length];
        etTotalPrices = new EditText[titles.length];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_cost, null);
        btnCalc = view.findViewById(R.id.btn_calc);
        etAll = view.findViewById(R.id.et_all);
        TableLayout tableNCs = view.findViewById(R.id.tb_layout);
        TableRow trNC;
        for (int i = 0; i < titles.length; i++) {
            trNC = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.item_common_cost, null);
            TextView textView = trNC.findViewById(R.id.textView1);
            etPrices[i] = trNC.findViewById(R.id.editText1);
            etMonths[i] = trNC.findViewById(R.id.editText2);
            etTotalPrices[i] = trNC.findViewById(R.id.editText3);
            // Every row is inflated with the same ids; distinct ones let each field's text be
            // restored into its own row when the tab is shown again.
            etPrices[i].setId(3 * i + 1);
            etMonths[i].setId(3 * i + 2);
            etTotalPrices[i].setId(3 * i + 3);
            textView.setText(titles[i]);
            tableNCs.addView(trNC);
        }

        btnCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p1;
                int p2;
                int all = 0;
                for (int i = 0; i < titles.length; i++) {
                    // A blank field counts as 0, while text that is not a whole number makes
                    // parseInt throw and stops the calculation. For example, price 500 and months
                    // 12 give a row total of 6000, which is added to all.
                    p1 = (etPrices[i].getText().toString() == null || etPrices[i].getText().toString().equals("")) ? 0 : Integer.parseInt(etPrices[i].getText().toString());
                    p2 = (etMonths[i].getText().toString() == null || etMonths[i].getText().toString().equals("")) ? 0 : Integer.parseInt(etMonths[i].getText().toString());
                    etTotalPrices[i].setText(String.valueOf(p1 * p2));
                    // The products and the sum use int arithmetic, so results beyond the int range
                    // wrap.
                    all += p1 * p2;
                }
                //需要转成 字符串
                etAll.setText(String.valueOf(all));
            }
        });


        return view;
    }
}

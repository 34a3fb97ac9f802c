package org.vv.infantGrow;

/**
 * 一次性费用清单: the same table as CommonCostFragment, over one-off purchases.
 */
public class OnceCostFragment extends CommonCostFragment {

    public OnceCostFragment() {
        // This runs in the constructor, so these titles are in place before any view is built.
        titles = new String[]{"婴儿床", "婴儿车", "安全座椅", "婴儿背带", "婴儿浴盆", "奶瓶奶嘴", "吸奶器", "暖奶器", "婴儿餐椅", "学步车", "产检费用", "分娩费用", "月子护理"};
    }
}

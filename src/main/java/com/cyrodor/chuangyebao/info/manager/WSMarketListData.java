package com.cyrodor.chuangyebao.info.manager;

import com.cyrodor.chuangyebao.info.MarketInfo;

/**
 * 市场分析的应答：分析文字和相关文章
 */
public class WSMarketListData extends WSData<MarketInfo> {
}

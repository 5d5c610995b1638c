/*
 * Configures a paginated list screen for business log records on top of BaseManagerUI. It supplies
 * a blank Business_logVO for new forms, loads and caches the bill definition from XML, and
 * rewrites the final query when the query text carries an org key between '#' markers. getBillDef
 * reads the template from the classpath when the client runs locally and from ConfigFactory
 * otherwise, then drops the pk_org query item for non-root orgs. init runs the first paginated
 * query only when a custom condition exists and no initial bill object was supplied.
 */
package nc.ui.eprk;

import com.thoughtworks.xstream.XStream;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.def.QueryItemDef;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.Business_logVO;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import nc.itf.eprk.Business_log;

public class Business_logUI extends BaseManagerUI
{
  public Business_log business_log;

  public Object newFormObject()
  {
    Business_logVO business_logVO = new Business_logVO();
    return business_logVO;
  }

  public String getBillDefName()
  {
    return "Business_log";
  }

  public void init()
  {
    if ((getCustomWhere() != null) && 
      (this.initBillObject == null))
      paginationQuery(null);
  }

  public String getInitWhere()
  {
    return "1=1";
  }

  public BillDef getBillDef()
  {
    // The definition is parsed once and cached in billDef, so the pk_org trimming below also
    // happens only once and every later call returns the same object.
    if (this.billDef == null)
    {
      XStream xs = BillDefXStreamFactory.getBillDefXStream();
      InputStream stream = null;
      if (getClientENV().isLocalhost()) {
        stream = getClass().getClassLoader().getResourceAsStream(
          "clientconfig/billdef/" + getBillDefName() + ".xml");
      } else {
        stream = ConfigFactory.getInputStream("billdef/" + getBillDefName() + ".xml");
      }
      // Neither source found the template, so it fails here instead of handing a null stream to
      // XStream.
      if (stream == null) {
        throw new RuntimeException("找不到指定的模版");
      }
      InputStreamReader reader = new InputStreamReader(stream);
      try {
        this.billDef = ((BillDef)xs.fromXML(reader));
      } finally {
        // The reader is closed even when parsing throws, and a failed close is ignored so it
        // cannot replace the parse error.
        try {
          reader.close();
        } catch (IOException e) {
        }
      }
      // Each field-def source builds its field lookup map before the definition is used by the
      // screen.
      for (int i = 0; i < this.billDef.getFieldDefSources().length; i++) {
        this.billDef.getFieldDefSources()[i].setFieldDefToMap();
      }
      // Only the root org may query by pk_org; drop that query item for everyone else
      if (!"0001".equals(getClientENV().getPk_org())) {
        QueryDef[] queryDefs = this.billDef.getQueryDefs();
        // Only the first query definition is filtered; any further query definitions keep their
        // pk_org items.
        QueryDef queDef = queryDefs[0];
        List list = new ArrayList();
        for (int i = 0; i < queDef.getQueryItemDefs().length; i++) {
          if (!queDef.getQueryItemDefs()[i].getColCode().equals("pk_org")) {
            list.add(queDef.getQueryItemDefs()[i]);
          }
        }
        // The cached definition is changed in place, e.g. query items [code, pk_org, name] become
        // [code, name].
        queDef.setQueryItemDef((QueryItemDef[])list.toArray(new QueryItemDef[0]));
      }
    }
    return this.billDef;
  }

  public boolean isPagination()
  {
    return true;
  }

  public String getFinalSql(String hql)
  {
    hql = super.getFinalSql(hql);
    // An org key enclosed in '#' markers replaces the whole query with a lookup by corporation or org
    int begin = hql.indexOf("#");
    int end = hql.lastIndexOf("#");
    String hqls = "";
    // begin and end are the first and last '#', so everything between them becomes the key, e.g.
    // text ending in = #'A1'# yields 'A1', which is used for both the corporation lookup and the
    // org match.
    if ((begin > 0) && (end > 0)) {
      String pk_org = toHqlLiteral(hql.substring(begin + 1, end));
      hqls = " from  Business_logVO  vo where (vo.source_billtype = 'Corporation' and vo.source_bill = (select cvo.pk_corporation from CorporationVO cvo where cvo.pk_org =" + pk_org + " ) )" + " or " + "(vo.source_billtype = 'Org' " + "and vo.source_bill =" + pk_org + ")";
    }
    else {
      hqls = hql;
    }
    return hqls;
  }

  /**
   * Builds a quoted HQL literal: trims, strips one pair of surrounding single quotes, then doubles
   * inner quotes, so 'O'Neil' becomes O'Neil and then 'O''Neil'.
   */
  private static String toHqlLiteral(String value)
  {
    String v = value.trim();
    if ((v.length() >= 2) && v.startsWith("'") && v.endsWith("'")) {
      v = v.substring(1, v.length() - 1);
    }
    return "'" + v.replace("'", "''") + "'";
  }
}

/*
 * Loads album definitions from two XML files and drives four linked choice lists (cover, paper,
 * format, pages), so that each pick narrows the lists below it to values some album still offers.
 * readConfiguration fills the static album list and the all* value lists. The constructor or
 * resetLists copies those into the cb* lists, sorted by configured priority, with the placeholder
 * text at index 0. cbSelChanged records a choice by index 0 to 3, rebuilds the dependent lists
 * from the albums, and writes the matching album name and page choice into the two labels, which
 * callers read along with getCBList and getCBSel.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class FbSelection {
  public JLabel albname = new JLabel("");
  public JLabel pgsname = new JLabel("");
  public String def1 = "";
  public String def2 = "";
  public String def3 = "";
  public String def4 = "";
  /**
   * Shared by every instance and appended to by readConfiguration; each entry carries three key
   * values and a page list, and is matched by name while keys are read.
   */
  static Vector<Album> albums = new Vector<Album>();
  /**
   * Every distinct value seen for each key, in first-seen order; the cb* lists are rebuilt from
   * these.
   */
  List<String> allCovers = new ArrayList<String>();
  List<String> allPapers = new ArrayList<String>();
  List<String> allFormats = new ArrayList<String>();
  List<String> allPages = new ArrayList<String>();

  /**
   * Current contents of the four choice lists. The first three are replaced with new list objects
   * on each sort, so a reference to one goes stale after the next rebuild.
   */
  List<String> cbCovers = new ArrayList<String>();
  List<String> cbPapers = new ArrayList<String>();
  List<String> cbFormats = new ArrayList<String>();
  List<String> cbPages = new ArrayList<String>();
  /**
   * Priority entries, each a two-character priority followed by a localized value name, built from
   * sortitem elements.
   */
  List<String> lprio = new ArrayList<String>();

  /**
   * Selected value per list; equal to plsel while nothing is chosen, which every filter treats as
   * matching any value.
   */
  public String cbCoverSel = "";
  public String cbPaperSel = "";
  public String cbFormatSel = "";
  public String cbPagesSel = "";
  public String fbSel = "";
  /**
   * Compared by value everywhere, so a real value with the same text would be taken as no choice.
   */
  String plsel="Please select";

  /**
   * Both files must exist; otherwise nothing is read, all lists stay empty and the selections stay
   * empty strings rather than the placeholder.
   */
  public FbSelection(String confxml, String fbxml,String plssel) {
    plsel=plssel;
    File fcx = new File(confxml);
    File ffx = new File(fbxml);
    if (fcx.exists() && ffx.exists()) {
      readConfiguration(fcx, ffx);
      cbCoverSel = plsel;
      for (int i = 0; i < allCovers.size(); i++) {
        cbCovers.add(allCovers.get(i));
      }
      // getSortedList returns a new list, so the field is reassigned; the placeholder is inserted
      // after sorting so that it stays first.
      cbCovers = getSortedList(lprio, cbCovers);
      cbCovers.add(0, plsel);
      cbPaperSel = plsel;
      for (int i = 0; i < allPapers.size(); i++) {
        cbPapers.add(allPapers.get(i));
      }
      cbPapers = getSortedList(lprio, cbPapers);
      cbPapers.add(0, plsel);
      cbFormatSel = plsel;
      for (int i = 0; i < allFormats.size(); i++) {
        cbFormats.add(allFormats.get(i));
      }
      cbFormats = getSortedList(lprio, cbFormats);
      cbFormats.add(0, plsel);
      cbPagesSel = plsel;
      for (int i = 0; i < allPages.size(); i++) {
        cbPages.add(allPages.get(i));
      }
      // Pages are not priority-sorted and keep the order in which they were first read.
      cbPages.add(0, plsel);
    }

  }

  /**
   * Restores every list to its full value set and every selection to the placeholder, the same
   * state the constructor builds.
   */
  public void resetLists() {
    cbCovers.clear();
    for (int i = 0; i < allCovers.size(); i++) {
      cbCovers.add(allCovers.get(i));
    }
    cbCovers = getSortedList(lprio, cbCovers);
    cbCovers.add(0, plsel);
    cbCoverSel = plsel;
    cbPapers.clear();
    for (int i = 0; i < allPapers.size(); i++) {
      cbPapers.add(allPapers.get(i));
    }
    cbPapers = getSortedList(lprio, cbPapers);
    cbPapers.add(0, plsel);
    cbPaperSel = plsel;
    cbFormats.clear();
    for (int i = 0; i < allFormats.size(); i++) {
      cbFormats.add(allFormats.get(i));
    }
    cbFormats = getSortedList(lprio, cbFormats);
    cbFormats.add(0, plsel);
    cbFormatSel = plsel;
    cbPages.clear();
    // Here the placeholder goes in before the pages rather than after, which gives the same result
    // because pages are not sorted.
    cbPages.add(plsel);
    for (int i = 0; i < allPages.size(); i++) {
      cbPages.add(allPages.get(i));
    }
    cbPagesSel = plsel;
  }

  /**
   * ind picks the list: 0 cover, 1 paper, 2 format, 3 pages; any other value changes no selection
   * and only reruns the album match below. For 0 to 3 the list at ind must be non-empty, since its
   * first element is read.
   */
  public void cbSelChanged(int ind, String nt) {
    switch (ind) {
      case 0:
        cbCoverSel = nt;
        break;
      case 1:
        cbPaperSel = nt;
        break;
      case 2:
        cbFormatSel = nt;
        break;
      case 3:
        cbPagesSel = nt;
        break;
    }

    // Cover change: papers are rebuilt from the cover alone, formats from cover and paper, and
    // pages from all three, with a placeholder selection counting as any value.
    if (ind == 0) {
      // Once a real value is chosen, the placeholder leaves the changed list; it comes back only
      // through resetLists or when a change higher up drops this selection.
      if (cbCovers.get(0).equals(plsel))
        cbCovers.remove(0);
      cbPapers.clear();
      for (int i = 0; i < albums.size(); i++) {
        if (albums.get(i).keyval1.equals(cbCoverSel)) {
          if (!cbPapers.contains(albums.get(i).keyval2))
            cbPapers.add(albums.get(i).keyval2);
        }
      }
      cbPapers = getSortedList(lprio, cbPapers);
      cbFormats.clear();
      for (int i = 0; i < albums.size(); i++) {
        if (albums.get(i).keyval1.equals(cbCoverSel)) {
          if (cbPaperSel.equals(plsel)) {
            for (int ip = 0; ip < cbPapers.size(); ip++) {
              if (albums.get(i).keyval2.equals(cbPapers.get(ip))) {
                if (!cbFormats.contains(albums.get(i).keyval3))
                  cbFormats.add(albums.get(i).keyval3);
              }
            }
          } else {
            if (albums.get(i).keyval2.equals(cbPaperSel)) {
              if (!cbFormats.contains(albums.get(i).keyval3))
                cbFormats.add(albums.get(i).keyval3);
            }
          }
        }
      }
      cbFormats = getSortedList(lprio, cbFormats);
      cbPages.clear();
      for (int i = 0; i < albums.size(); i++) {
        if (albums.get(i).keyval1.equals(cbCoverSel)) {
          for (int ip = 0; ip < cbPapers.size(); ip++) {
            if (albums.get(i).keyval2.equals(cbPapers.get(ip)) && (cbPaperSel.equals(plsel) || albums.get(i).keyval2.equals(cbPaperSel))) {
              if (cbFormatSel.equals(plsel)) {
                for (int ifr = 0; ifr < cbFormats.size(); ifr++) {
                  if (albums.get(i).keyval3.equals(cbFormats.get(ifr))) {
                    for (int ipg = 0; ipg < albums.get(i).pages.size(); ipg++) {
                      if (!cbPages.contains(albums.get(i).pages.get(ipg)))
                        cbPages.add(albums.get(i).pages.get(ipg));
                    }
                  }
                }
              } else {
                if (albums.get(i).keyval3.equals(cbFormatSel)) {
                  for (int ipg = 0; ipg < albums.get(i).pages.size(); ipg++) {
                    if (!cbPages.contains(albums.get(i).pages.get(ipg)))
                      cbPages.add(albums.get(i).pages.get(ipg));
                  }
                }
              }
            }
          }
        }
      }
      // Example: albums A (Hard, Matte, A4, pages 24 and 36), B (Hard, Gloss, A4, 24) and C (Soft,
      // Matte, A5, 20), with nothing else chosen. Picking Hard gives papers Gloss, Matte (both
      // unlisted, so priority 99 and alphabetical), formats A4 and pages 24, 36. None of these
      // holds the placeholder selection, so the placeholder is put back at the front of each.
      if (!cbPapers.contains(cbPaperSel)) {
        cbPapers.add(0, plsel);
        cbPaperSel = plsel;
      }
      if (!cbFormats.contains(cbFormatSel)) {
        cbFormats.add(0, plsel);
        cbFormatSel = plsel;
      }
      if (!cbPages.contains(cbPagesSel)) {
        cbPages.add(0, plsel);
        cbPagesSel = plsel;
      }
    }

    // Paper change: the cover list is kept; formats come from albums with this paper and, if one
    // is chosen, this cover; pages also honour the chosen format.
    if (ind == 1) {
      if (cbPapers.get(0).equals(plsel))
        cbPapers.remove(0);
      cbFormats.clear();
      cbPages.clear();
      for (int i = 0; i < albums.size(); i++) {
        if (albums.get(i).keyval2.equals(cbPaperSel)) {
          if (cbCoverSel.equals(plsel)) {
            if (!cbFormats.contains(albums.get(i).keyval3))
              cbFormats.add(albums.get(i).keyval3);
            for (int ipg = 0; ipg < albums.get(i).pages.size(); ipg++) {
              if (!cbPages.contains(albums.get(i).pages.get(ipg)) && (cbFormatSel.equals(plsel) || albums.get(i).keyval3.equals(cbFormatSel)))
                cbPages.add(albums.get(i).pages.get(ipg));
            }
          } else {
            if (albums.get(i).keyval1.equals(cbCoverSel)) {
              if (!cbFormats.contains(albums.get(i).keyval3))
                cbFormats.add(albums.get(i).keyval3);
              if (!cbFormatSel.equals(plsel)) {
                for (int ipg = 0; ipg < albums.get(i).pages.size(); ipg++) {
                  if (!cbPages.contains(albums.get(i).pages.get(ipg)) && albums.get(i).keyval3.equals(cbFormatSel))
                    cbPages.add(albums.get(i).pages.get(ipg));
                }
              } else {
                for (int ipg = 0; ipg < albums.get(i).pages.size(); ipg++) {
                  if (!cbPages.contains(albums.get(i).pages.get(ipg)))
                    cbPages.add(albums.get(i).pages.get(ipg));
                }
              }
            }
          }
        }
      }
      cbFormats = getSortedList(lprio, cbFormats);
      // A prior selection that survives the rebuild stays selected and no placeholder is added, so
      // the list then starts with a real value.
      if (!cbFormats.contains(cbFormatSel)) {
        cbFormats.add(0, plsel);
        cbFormatSel = plsel;
      }
      if (!cbPages.contains(cbPagesSel)) {
        cbPages.add(0, plsel);
        cbPagesSel = plsel;
      }
    }

    // Format change: only pages are rebuilt, from albums with this format that also match the
    // chosen cover and paper where those are set.
    if (ind == 2) {
      if (cbFormats.get(0).equals(plsel))
        cbFormats.remove(0);
      cbPages.clear();
      for (int i = 0; i < albums.size(); i++) {
        if (albums.get(i).keyval3.equals(cbFormatSel)) {
          if (!cbCoverSel.equals(plsel)) {
            for (int ip = 0; ip < cbCovers.size(); ip++) {
              if (albums.get(i).keyval1.equals(cbCovers.get(ip))) {
                if (albums.get(i).keyval1.equals(cbCoverSel)) {
                  if (!cbPaperSel.equals(plsel)) {
                    for (int ips = 0; ips < cbPapers.size(); ips++) {
                      if (albums.get(i).keyval2.equals(cbPapers.get(ips))) {
                        if (albums.get(i).keyval2.equals(cbPaperSel)) {
                          for (int ipg = 0; ipg < albums.get(i).pages.size(); ipg++) {
                            if (!cbPages.contains(albums.get(i).pages.get(ipg)))
                              cbPages.add(albums.get(i).pages.get(ipg));
                          }
                        }
                      }
                    }
                  } else {
                    for (int ipg = 0; ipg < albums.get(i).pages.size(); ipg++) {
                      if (!cbPages.contains(albums.get(i).pages.get(ipg)))
                        cbPages.add(albums.get(i).pages.get(ipg));
                    }
                  }
                }
              }
            }
          } else {
            if (!cbPaperSel.equals(plsel)) {
              for (int ips = 0; ips < cbPapers.size(); ips++) {
                if (albums.get(i).keyval2.equals(cbPapers.get(ips)) && albums.get(i).keyval2.equals(cbPaperSel)) {
                  for (int ipg = 0; ipg < albums.get(i).pages.size(); ipg++) {
                    if (!cbPages.contains(albums.get(i).pages.get(ipg)))
                      cbPages.add(albums.get(i).pages.get(ipg));
                  }
                }
              }
            } else {
              for (int ipg = 0; ipg < albums.get(i).pages.size(); ipg++) {
                if (!cbPages.contains(albums.get(i).pages.get(ipg)))
                  cbPages.add(albums.get(i).pages.get(ipg));
              }
            }
          }
        }
      }
      if (!cbPages.contains(cbPagesSel)) {
        cbPages.add(0, plsel);
        cbPagesSel = plsel;
      }
    }

    // A pages change affects no other list.
    if (ind == 3) {
      if (cbPages.get(0).equals(plsel))
        cbPages.remove(0);
    }

    // Album lookup: cover, paper and format filter the albums, with a placeholder matching
    // anything. The chosen pages value only decides whether matches are taken, not which ones, and
    // the last match in list order wins.
    int albcnt = 0;
    boolean allsel = false;
    String albsel = "";
    if (!cbCoverSel.equals(plsel) && !cbPaperSel.equals(plsel) && !cbFormatSel.equals(plsel) && !cbPagesSel.equals(plsel))
      allsel = true;
    for (int i = 0; i < albums.size(); i++) {
      boolean foundall = true;
      Album alb = albums.get(i);
      if (!cbCoverSel.equals(plsel) && !cbCoverSel.equals(albums.get(i).keyval1))
        foundall = false;
      if (!cbPaperSel.equals(plsel) && !cbPaperSel.equals(albums.get(i).keyval2))
        foundall = false;
      if (!cbFormatSel.equals(plsel) && !cbFormatSel.equals(albums.get(i).keyval3))
        foundall = false;
      if (!cbPagesSel.equals(plsel) && foundall) {
        albcnt++;
        albsel = alb.name;
      }
    }
    // A name is shown only when all four lists hold a real choice; pgsname shows the page choice,
    // which may be the placeholder text.
    if (!allsel)
      albsel = "";
    albname.setText(albsel);
    pgsname.setText(cbPagesSel);
  }

  /**
   * Returns the live list object for 0 to 2; any other index, pages included, gives null. A later
   * sort replaces the field, so fetch the list again after each cbSelChanged or resetLists.
   */
  public List<String> getCBList(int ind) {
    List<String> retList = null;
    switch (ind) {
      case 0:
        retList = cbCovers;
        break;
      case 1:
        retList = cbPapers;
        break;
      case 2:
        retList = cbFormats;
        break;
      default:
        retList = null;
        break;
    }
    return retList;
  }

  /**
   * Indexes match those of cbSelChanged; any other index returns fbSel.
   */
  public String getCBSel(int ind) {
    String retSel = "";
    switch (ind) {
      case 0:
        retSel = cbCoverSel;
        break;
      case 1:
        retSel = cbPaperSel;
        break;
      case 2:
        retSel = cbFormatSel;
        break;
      case 3:
        retSel = cbPagesSel;
        break;
      default:
        retSel = fbSel;
        break;
    }
    return retSel;
  }

  /**
   * Sets keyval2 (nr 1) or keyval3 (nr 2) on every album with the given name, searching from the
   * end; any other nr changes nothing, and albums sharing a name all receive the value.
   */
  private void add2Album(String aname, int nr, String val) {
    for (int ind = albums.size() - 1; ind >= 0; ind--) {
      Album alb = albums.elementAt(ind);
      if (alb.name.equals(aname)) {
        if (nr == 1) {
          alb.keyval2 = val;
          albums.set(ind, alb);
        } else {
          if (nr == 2) {
            alb.keyval3 = val;
            albums.set(ind, alb);
          }
        }
      }
    }
  }

  /**
   * Appends the pages to every album with the given name, keeping any pages already there,
   * duplicates included.
   */
  private void addL2Album(String aname, List<String> l) {
    for (int ind = albums.size() - 1; ind >= 0; ind--) {
      Album alb = albums.elementAt(ind);
      if (alb.name.equals(aname)) {
        for (int li = 0; li < l.size(); li++) {
          alb.pages.add(l.get(li));
        }
      }
    }
  }

  // Prefixes the item with its two-digit priority (99 if unlisted) so a plain sort orders by priority.
  private String getItemPrio(List<String> priolist, String item) {
    String prio = "99";
    for (int temp = 0; temp < priolist.size(); temp++) {
      String name = priolist.get(temp);
      if (item.equals(name.substring(2))) {
        prio = name.substring(0, 2);
      }
    }
    if (prio.length() < 2)
      prio = "0" + prio;
    prio = prio + item;
    return prio;
  }

  /**
   * Rewrites itemlist in place with priority prefixes and sorts it, then returns a new list with
   * the two-character prefixes stripped; the caller's list is left holding prefixed strings.
   * Example: with lprio 01Hard and 05Soft, items Linen, Soft, Hard become 99Linen, 05Soft, 01Hard,
   * sort to 01Hard, 05Soft, 99Linen, and come back as Hard, Soft, Linen. Equal priorities fall
   * back to plain string order.
   */
  public ArrayList<String> getSortedList(List<String> priolist, List<String> itemlist) {
    ArrayList<String> sortedlist = new ArrayList<String>();
    for (int il = 0; il < itemlist.size(); il++) {
      itemlist.set(il, getItemPrio(priolist, itemlist.get(il)));
    }
    Collections.sort(itemlist);
    for (int j = 0; j < itemlist.size(); j++) {
      sortedlist.add(itemlist.get(j).substring(2));
    }

    return sortedlist;
  }

  /**
   * The loop runs downward and keeps overwriting, so the result is the lowest index whose three
   * keys all match, or -1 if none does.
   */
  private int getAlbumInd(String k1, String k2, String k3) {
    int ret = -1;
    for (int ind = albums.size() - 1; ind >= 0; ind--) {
      Album alb = albums.elementAt(ind);
      if (alb.keyval1.equals(k1) && alb.keyval2.equals(k2) && alb.keyval3.equals(k3)) {
        ret = ind;
      }
    }
    return ret;
  }

  /**
   * Adds the value only if it is not already present, keeping first-seen order; add2Papers,
   * add2Formats and add2Pages follow the same rule.
   */
  void add2Covers(String nCov) {
    boolean found = false;
    for (int i = 0; i < allCovers.size(); i++) {
      if (nCov.equals(allCovers.get(i)))
        found = true;
    }
    if (!found)
      allCovers.add(nCov);
  }

  void add2Papers(String nPap) {
    boolean found = false;
    for (int i = 0; i < allPapers.size(); i++) {
      if (nPap.equals(allPapers.get(i)))
        found = true;
    }
    if (!found)
      allPapers.add(nPap);
  }

  void add2Formats(String nFmt) {
    boolean found = false;
    for (int i = 0; i < allFormats.size(); i++) {
      if (nFmt.equals(allFormats.get(i)))
        found = true;
    }
    if (!found)
      allFormats.add(nFmt);
  }

  void add2Pages(String nPag) {
    if (!allPages.contains(nPag))
      allPages.add(nPag);
  }

  /**
   * An empty value becomes standard, and a leading dollar marks a key looked up in
   * TcTools.messages; the result of either path is then passed through
   * TcFrame.tctools.getLocaleName.
   */
  String getlocString(String vl) {
    String val = vl;
    if (val.isEmpty()) {
      val = "standard";
    } else {
      if (val.startsWith("$")) {
        val = TcTools.messages.getString(val.substring(1));
      }
    }
    val = TcFrame.tctools.getLocaleName(val);
    return val;
  }

  /**
   * Any exception is printed and ends reading, keeping whatever lists and albums were filled up to
   * that point.
   */
  void readConfiguration(File ftc, File ffb) {
    try {
      File fXmlFile = ftc;
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // External entities and external DTD loading are turned off on both parsers before either
      // file is read.
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
      Document confdoc = dBuilder.parse(fXmlFile);
      confdoc.getDocumentElement().normalize();

      fXmlFile = ffb;
      dbFactory = DocumentBuilderFactory.newInstance();
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dBuilder = dbFactory.newDocumentBuilder();
      Document doc = dBuilder.parse(fXmlFile);
      doc.getDocumentElement().normalize();

      List<String> l1 = new ArrayList<String>();
      List<String> l2 = new ArrayList<String>();
      List<String> l3 = new ArrayList<String>();

      // Each sortitem becomes a priority entry; a one-character priority is padded, so priority 5
      // yields 05 followed by the localized name.
      NodeList nList = confdoc.getElementsByTagName("sortitem");
      for (int temp = 0; temp < nList.getLength(); temp++) {
        Node nNode = nList.item(temp);
        Element eEl = (Element) nNode;
        String name = eEl.getAttribute("name");
        String prio = eEl.getAttribute("priority");
        if (prio.length() < 2)
          prio = "0" + prio;
        lprio.add(prio + getlocString(name));
      }
      nList = confdoc.getElementsByTagName("key");
      for (int temp = 0; temp < nList.getLength(); temp++) {
        Node nNode = nList.item(temp);
        Element eEl = (Element) nNode;
        String kname = eEl.getAttribute("name");
        String kpath = eEl.getAttribute("path");
        String kdef = eEl.getAttribute("default");
        // The position of a key element, not its name, decides its role: first cover, second
        // paper, third format, fourth pages, each with its own default. Keys beyond the fourth
        // match no branch and add nothing.
        if (temp == 0)
          def1 = kdef;
        else if (temp == 1)
          def2 = kdef;
        else if (temp == 2)
          def3 = kdef;
        else if (temp == 3)
          def4 = kdef;
        NodeList kList;
        // A path of tcc: takes album elements from the configuration file; any other path takes
        // them from the second file.
        if (kpath.equals("tcc:")) {
          kList = confdoc.getElementsByTagName("album");
        } else {
          kList = doc.getElementsByTagName("album");
        }
        for (int ktemp = 0; ktemp < kList.getLength(); ktemp++) {
          Node kNode = kList.item(ktemp);
          Element keEl = (Element) kNode;
          String albname = keEl.getAttribute("name");
          // Only the first key creates albums; later keys attach values by album name, so the
          // first key must cover every album and come before the others.
          if (temp == 0) {
            String kval = keEl.getAttribute(kname);
            // A missing attribute reads as empty under DOM, so the key's default applies before
            // localizing.
            if (kval.isEmpty())
              kval = def1;
            kval = getlocString(kval);
            add2Covers(kval);
            albums.add(new Album(albname, kval, "", ""));
            if (!l1.contains(kval))
              l1.add(kval);
          } else {
            if (temp == 1) {
              String kval = keEl.getAttribute(kname);
              if (kval.isEmpty())
                kval = def2;
              kval = getlocString(kval);
              add2Papers(kval);
              add2Album(albname, 1, kval);
              if (!l2.contains(kval))
                l2.add(kval);
            } else {
              if (temp == 2) {
                String kval = keEl.getAttribute(kname);
                if (kval.isEmpty())
                  kval = def3;
                kval = getlocString(kval);
                add2Formats(kval);
                add2Album(albname, 2, kval);
                if (!l3.contains(kval))
                  l3.add(kval);
              } else {
                if (temp == 3) {
                  // Pages are read only when the fourth key's path is spine: each spine element
                  // under the album gives the attribute named by the key, stored as read without
                  // localizing.
                  if (kpath.equals("spine")) {
                    List<String> l4t = new ArrayList<String>();
                    NodeList pgList = keEl.getElementsByTagName(kpath);
                    for (int pgtemp = 0; pgtemp < pgList.getLength(); pgtemp++) {
                      Node pgNode = pgList.item(pgtemp);
                      Element pgEl = (Element) pgNode;
                      l4t.add(pgEl.getAttribute(kname));
                      add2Pages(pgEl.getAttribute(kname));
                    }
                    addL2Album(albname, l4t);
                  }
                }
              }
            }
          }
        }
      }
      // Walks the covers, then the papers found with each cover, then the formats found with each
      // cover and paper pair, all in priority order, resolving each triple to an album index.
      l1 = getSortedList(lprio, l1);
      for (int li = 0; li < l1.size(); li++) {
        String val = l1.get(li);
        if (val.isEmpty()) {
          if (def1.equals("")) {
            val = "standard";
          } else {
            if (def1.startsWith("$")) {
              val = TcTools.messages.getString(def1.substring(1));
            } else {
              val = def1;
            }
          }
        }
        val = TcFrame.tctools.getLocaleName(val);
        // The cover entry is replaced by its locale name before it is compared with album keys
        // below.
        l1.set(li, val);
        // l2 and l3 are cleared and refilled for each cover and each pair, so earlier contents are
        // discarded.
        l2.clear();
        for (int ia = 0; ia < albums.size(); ia++) {
          Album alb = albums.elementAt(ia);
          if (alb.keyval1.equals(l1.get(li))) {
            if (!l2.contains(alb.keyval2))
              l2.add(alb.keyval2);
          }
        }
        l2 = getSortedList(lprio, l2);
        for (int li2 = 0; li2 < l2.size(); li2++) {
          val = l2.get(li2);
          if (val.isEmpty()) {
            if (def2.equals("")) {
              val = "standard";
            } else {
              if (def2.startsWith("$")) {
                val = TcTools.messages.getString(def2.substring(1));
              } else {
                val = def2;
              }
            }
          }
          val = TcFrame.tctools.getLocaleName(val);
          l3.clear();
          for (int ia = 0; ia < albums.size(); ia++) {
            Album alb = albums.elementAt(ia);
            if (alb.keyval1.equals(l1.get(li)) && alb.keyval2.equals(l2.get(li2))) {
              if (!l3.contains(alb.keyval3))
                l3.add(alb.keyval3);
            }
          }
          l3 = getSortedList(lprio, l3);
          for (int li3 = 0; li3 < l3.size(); li3++) {
            String val3 = l3.get(li3);
            if (val3.isEmpty()) {
              if (def3.equals("")) {
                val3 = "standard";
              } else {
                if (def3.startsWith("$")) {
                  val3 = TcTools.messages.getString(def3.substring(1));
                } else {
                  val3 = def3;
                }
              }
            }
            val3 = TcFrame.tctools.getLocaleName(val3);
            int albind = getAlbumInd(l1.get(li), l2.get(li2), l3.get(li3));
            if (albind != -1) {
              Album album = albums.elementAt(albind);
            }
          }

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

/*
 * Builds a three-level tree of TopModel, MiddleModel and LowModel objects from SAX events,
 * matching element names against the configurable top, middle and low strings. startElement makes
 * a fresh model for the element just opened and fills it from its attributes by position.
 * endElement adds the finished model to its parent, which is held in the shared fields. Each top
 * element that closes is appended to dataList, which getDataList returns after parsing. The tree
 * is only right if the XML nests in order: low inside middle, and middle inside top.
 */
package com.wellebex.ticket.handler;

import com.wellebex.ticket.handler.model.LowModel;
import com.wellebex.ticket.handler.model.MiddleModel;
import com.wellebex.ticket.handler.model.TopModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHandler extends DefaultHandler {

    // 用于记录的节点名称
    private String top = "top";
    private String middle = "middle";
    private String low = "low";

    // 用于记录数据的List
    private List<TopModel> dataList = new ArrayList<TopModel>();

    /*
     * 分别的model
     */
    TopModel topModel = new TopModel();
    /**
     * These fields hold the model currently open at each level. startElement replaces them, and
     * endElement adds each one to the model one level up.
     */
    MiddleModel middleModel = new MiddleModel();
    LowModel lowModel = new LowModel();

    public XmlParserHandler() {

    }

    /**
     * The names are compared with qName by exact string equality, so a prefixed name such as
     * "x:top" does not match "top".
     */
    public XmlParserHandler(String top, String middle, String low) {
        this.top = top;
        this.middle = middle;
        this.low = low;
    }

    public List<TopModel> getDataList() {
        return dataList;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // 初始化Model
        if (qName.equals(top)) {
            topModel = new TopModel();
            // The name comes from the first attribute by position, not by attribute name, so the
            // attribute order in the XML decides which value is used.
            topModel.setName(attributes.getValue(0));
            topModel.setMiddleList(new ArrayList<MiddleModel>());
        } else if (qName.equals(middle)) {
            middleModel = new MiddleModel();
            middleModel.setName(attributes.getValue(0));
            middleModel.setLowList(new ArrayList<LowModel>());
        } else if (qName.equals(low)) {
            lowModel = new LowModel();
            lowModel.setName(attributes.getValue(0));
            // The value is the second attribute. If it is absent, SAX getValue(int) gives null.
            lowModel.setValue(attributes.getValue(1));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // 集合数据插入
        if (qName.equals(low)) {
            // The low element is added to whichever middle element is open when the low closes.
            middleModel.getLowList().add(lowModel);
        } else if (qName.equals(middle)) {
            topModel.getMiddleList().add(middleModel);
        } else if (qName.equals(top)) {
            dataList.add(topModel);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

    }

}

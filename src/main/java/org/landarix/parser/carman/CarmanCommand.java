/*
 * Executes carman commands whose sub-command comes from args[0]: send builds an SMS command from
 * the stored password and hands it to SmsSendThread, receive parses a reply text from the device,
 * and map, gpsinfo, addicon, history and convertdate serve the screens. State is shared through
 * Preferences keys starting with carman_ and through the screen held by
 * CarmanParser.getLastResult, which addicon, receive and applyCarmanState expect to exist. Replies
 * flow from receive through updateGps into sendState and then applyCarmanState, which turns a hex
 * state word into icon indexes for a CarmanScreen or a CarmanPanel. Follow-up work is issued as
 * action strings through Midlet.instance.processAction.
 */
package org.landarix.parser.carman;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.media.Manager;

import ir.belvovik.net.ResourceConnection;

import org.landarix.CommandHandler;
import org.landarix.Midlet;
import org.landarix.PointLayer;
import org.landarix.Preferences;

import unnamed.Button;
import unnamed.Component;
import unnamed.DateFormatter;
import unnamed.MapCommand;
import unnamed.PageBuilder;
import unnamed.PersianCalendar;
import unnamed.StringHelper;

public class CarmanCommand implements CommandHandler {

    public CarmanCommand() {
    }

    @Override
    public Object execute(String name, String[] args) {
        // Any other command name falls through to the null result.
        if (name.equals("carman")) {
            // args[0] goes through processArg before the comparison, so it may hold a placeholder
            // that Midlet resolves.
            String cmd = Midlet.instance.processArg(args[0]);
            Preferences p = Preferences.getInstance();
            if ("send".equals(cmd)) {
                String number = p.getProperty("carman_number");
                // The destination is the stored number with a "00" prefix, e.g. 9123 becomes
                // 009123.
                String phone = "00" + number;
                String password = p.getProperty("carman_password");
                // Without a stored number the setup page is shown and nothing is sent.
                if (number == null || number.length() == 0) {
                    Midlet.instance.processAction("html:carman-init-{c:language}.xml");
                } else if (CarmanParser.getLastResult() != null && CarmanParser.getLastResult().getTopGrid().getCount() > 3) {
                    Midlet.instance.processAction("html:carman-max-sent-{c:language}.xml");
                } else {
                    GmtTimeFormat sdf = new GmtTimeFormat();
                    String time = sdf.formatDate(new Date());
                    String cmds = Midlet.instance.processArg(args[1]);
                    // Commands starting with A get the current GMT time appended after a colon;
                    // all other commands are sent unchanged.
                    cmds = cmds + (cmds.startsWith("A") ? ":" + time : "");
                    // The SMS body is '#', then the stored password, then the commands.
                    String cmdTxt = "#" + password + cmds;
                    synchronized (this) {
                        new SmsSendThread(this, args, cmdTxt, phone, p).start();
                    }
                }
            } else if ("map".equals(cmd)) {
                String lat = p.getProperty("carman_lat");
                String lng = p.getProperty("carman_lng");
                String destTitle = Midlet.instance.processArg(args[1]);
                MapCommand mapCommand = new MapCommand();
                Component map = null;
                // With a stored latitude the map locates the stored position, passing longitude
                // before latitude; otherwise it opens with only the title.
                if (lat != null && lat.length() > 0) {
                    map = mapCommand.parseStream(null, new Object[]{destTitle, "locate", lng, lat});
                } else {
                    map = mapCommand.parseStream(null, new Object[]{destTitle});
                }
                if (map != null) {
                    Button button = new Button();
                    button.setText("R(1)");
                    button.addListener(new CarmanKeyListener(this));
                    // The map is cast to PointLayer, and a CarmanKeyListener is attached both to
                    // the side button and to the map content.
                    PointLayer pt = (PointLayer) map;
                    pt.addSideItem(button);
                    pt.getContent().addListener(new CarmanKeyListener(this));
                    Midlet.instance.getPaging().push(map);
                }
            } else if ("addicon".equals(cmd)) {
                String icon = Midlet.instance.processArg(args[1]);
                CarmanScreen cs = CarmanParser.getLastResult();
                // The icon argument must parse as a decimal int, and a screen must have been
                // parsed before, or this line throws.
                cs.getTopGrid().updateItem(Integer.parseInt(icon), 0, 180, true);
            } else if ("gpsinfo".equals(cmd)) {
                StringBuffer sbf = new StringBuffer();
                sbf.append("<html><body>");
                // Only the state V counts as a valid fix; any other value, including an unset one,
                // adds the error paragraph first.
                if (!"V".equals(p.getProperty("carman_gps_state"))) {
                    sbf.append("<p class='error'>").append(p.getLocalized("carman.gpsnotvalid")).append("</p>");
                }
                sbf.append("<p>").append(p.getLocalized("carman.date")).append(": ").append(p.getProperty("carman_date")).append("</p>");
                sbf.append("<p>").append(p.getLocalized("carman.lat")).append(": ").append(p.getProperty("carman_lat")).append("</p>");
                sbf.append("<p>").append(p.getLocalized("carman.lng")).append(": ").append(p.getProperty("carman_lng")).append("</p>");
                sbf.append("<p>").append(p.getLocalized("carman.alt")).append(": ").append(p.getProperty("carman_alt")).append("</p>");
                sbf.append("<p>").append(p.getLocalized("carman.speed")).append(": ").append(p.getProperty("carman_speed")).append("</p>");
                // The link queries Google Maps with the stored "lat,lng" pair.
                sbf.append("<a class='map' ").append(" href='").
                        append("http://maps.google.com/?q=").
                        append(p.getProperty("carman_lat")).
                        append(",").
                        append(p.getProperty("carman_lng")).
                        append("'>").append(p.getLocalized("carman.showongoogle")).append("</a>");
                sbf.append("<a class='back' href='c:back'>").append(p.getLocalized("back")).append("</a>");
                sbf.append("</body></html>");
                Midlet.instance.processAction("w:html:content\\:" + Midlet.instance.encodeString(sbf.toString()));
            } else if ("receive".equals(cmd)) {
                String txt = Midlet.instance.processArg(args[1]);
                // An empty reply is ignored before any character is read.
                if(txt.length()==0) return null;
                char command = txt.charAt(0);
                // COM6 replies set the stored password to a fixed value, and COM0 replies store
                // the second colon field, e.g. "COM0:1234" stores 1234.
                if(txt.startsWith("COM6")){
                    p.setProperty("carman_password","AAAA");
                }else if(txt.startsWith("COM0")){
                    p.setProperty("carman_password",Midlet.instance.split(txt,':')[1]);
                }

                // play sound;
                try {
                        // Plays MIDI note 60 for 4000 ms at volume 100; any failure is ignored so
                        // the reply is still processed.
                        Manager.playTone(60,4000,100);
                    } catch (Exception ex) {
                }

                // The raw reply is stored before parsing, so it is kept even if a later step
                // throws.
                p.setProperty("carman_last_receive", txt);

                // C and E replies are logged to history: a second character O logs carman-ok and
                // anything else carman-error, with the first colon field as the entry, e.g.
                // "COA2:..." logs carman-ok for COA2.
                if(command=='C' || command=='E') {
                    char order = txt.charAt(1);
                    String[] params = Midlet.instance.split(txt, ':');
                    Midlet.instance.processAction("c:carman:history:" + ((order == 'O') ? "carman-ok" : "carman-error") + ":" + params[0]);
                }

                if(command=='C') {
                    char type = txt.charAt(1);
                    char message = txt.charAt(2);
                    // The fourth character is read as one hex digit, e.g. 'B' gives 11; replies
                    // shorter than four characters throw here.
                    int nextValue = Integer.parseInt(txt.substring(3,4),16);
                    String page=null;
                    // Types other than O and E are not parsed here and show no page.
                    if(type=='O' || type=='E') {
                        // A messages set the wheel and GPS when the type is O, or mark column 1 of
                        // the top grid when the type is E.
                        if(message=='A'){
                            if(type=='O'){
                                CarmanParser.getLastResult().getTopGrid().setWheel(nextValue);
                                updateGps(StringHelper.split(txt,":")[1]);
                                // Values 2 and 5 also update the screen item, passing 60 for 2 and
                                // -1 for 5.
                                if(nextValue==2 || nextValue==5) {
                                    CarmanParser.getLastResult().updateItem(nextValue, 0, (nextValue == 2 ? 60  : -1), false);
                                }
                            }else{
                                CarmanParser.getLastResult().getTopGrid().updateItem(nextValue, 1, 60, false);
                            }
                        }else if(message=='G' && nextValue==1) {
                            String[] parts = StringHelper.split(txt,":");
                            updateGps(parts[1]);
                        }else if("CDMVTGUK".indexOf(message)>-1) {
                            String[] parts = null;
                            // Value 4 replies mark fields with 1), 2) and 3); these become a space
                            // and colons, so the split below yields one part per field.
                            if(nextValue==4){
                                txt=StringHelper.replace(txt,"1)"," ");
                                txt=StringHelper.replace(txt,"2)",": ");
                                txt=StringHelper.replace(txt,"3)",": ");
                            }
                            parts = Midlet.instance.split(txt,':');
                            // U messages join every field after the first back into parts[1], so a
                            // value that contains colons stays whole.
                            if(message=='U') {
                                for(int i=2;i<parts.length;i++) {
                                    parts[1]+=":"+parts[i];
                                }
                            }

                            try {
                                ResourceConnection originReq = new ResourceConnection(
                                        Midlet.instance.processArg("carman-" + parts[0] + "-{c:language}.xml"));
                                byte[] loadBytes = originReq.readAll();
                                if (loadBytes != null) {
                                    String text = new String(loadBytes, "UTF-8");
                                    for (int j = 1; j < parts.length; j++) {
                                        // Only COU0 replies insert fields as they are; every other
                                        // reply passes them through encodeString.
                                        if(txt.startsWith("COU0:")) {
                                            text = StringHelper.replace(text, "{#param" + j + "}", parts[j]);
                                        }else{
                                            text = StringHelper.replace(text, "{#param" + j + "}", Midlet.instance.encodeString(parts[j]));
                                        }
                                    }

                                    Midlet.instance.processAction("html:content\\:" +
                                            Midlet.instance.encodeString(text));

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // E replies other than A pick a localized message: the text for
                    // carman_E_<message> is split on ';' and nextValue indexes the segment, so a
                    // value past the last segment throws.
                    if(type=='E' && message!='A') {
                            String token = p.getLocalized("carman_"+type+"_"+message)+";sdfsdf";
                            String[] pages = StringHelper.split(token,";");
                            page = pages[nextValue];
                    }
                    if(page!=null) {
                        try {
                            String[] parts = StringHelper.split(txt,":");
                            // @@PARAM@@ in the chosen segment is replaced by the last colon field
                            // of the reply.
                            String param = StringHelper.replace(page, "@@PARAM@@", parts[parts.length - 1]);
                            PageBuilder builder = new PageBuilder();
                            String html = "<html><p>" + param + "</p><a class='back' href='c:back'>" +
                                    p.getLocalized("back") + "</a></html>";
                            InputStream in = new ByteArrayInputStream(html.getBytes("UTF-8"));
                            Component content = builder.parseStream(in, new Object[]{});
                            Midlet.instance.getPaging().push(content);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }else if(command=='R') {
                    char type = txt.charAt(1);
                    if(type=='A') {
                        // For RA replies the third character is a hex digit choosing the sound: 1
                        // alarm, 2 on, 3 off; GPS is updated whatever the value.
                        int nextValue = Integer.parseInt(txt.substring(2,3),16);
                        if(nextValue==1) {
                            Midlet.instance.processAction("c:play:/sound/alarm.mid:audio/midi:100:1:false");
                        }else if(nextValue==2) {
                            Midlet.instance.processAction("c:play:/sound/on.wav:audio/x-wav:100:1:false");
                        }else if(nextValue==3) {
                            Midlet.instance.processAction("c:play:/sound/off.mid:audio/midi:100:1:false");
                        }
                        updateGps(StringHelper.split(txt,":")[1]);
                    }else if(type=='T') {
                        int nextValue = Integer.parseInt(txt.substring(2,3),16);
                        String[] parts = StringHelper.split(txt,":");
                        // Only value 1 opens a page, named after the second colon field; other RT
                        // values do nothing.
                        if(nextValue==1){
                            Midlet.instance.processAction("html:carman-RT1-"+parts[1]+"-fa.xml");
                        }

                    }else{
                        // Any other R type only updates GPS from the second colon field.
                        updateGps(StringHelper.split(txt,":")[1]);
                    }
                }
            }else if("history".equals(cmd)) {
                // Adds a history entry stamped with the current Persian-calendar time, using
                // args[1] and args[2] as given without processArg.
                DateFormatter sdf = new DateFormatter(
                                "{Y}/{M}/{D} {h}:{m}",
                                new PersianCalendar());
                StringBuffer sb =new StringBuffer();
                sb.append("c:history:add:carman:").
                        append(Midlet.instance.encodeString(sdf.format(new Date()))).append(":").
                        append(args[1]).append(":").append(args[2]);
                Midlet.instance.processAction(sb.toString());
            }else if("convertdate".equals(cmd)) {
                DateFormatter sdf = new DateFormatter(
                                "{Y}/{M}/{D} {h}:{m}",
                                new PersianCalendar());
                String date= Midlet.instance.processArg(args[1]);
                date = StringHelper.replace(date, ",", "/");
                // The input is read as a Y/M/D Persian date, commas turned into slashes, with a
                // fixed 12:00 time, then read back through the default Calendar as yyMMdd; e.g. a
                // result of 2023-08-01 gives "230801".
                Date d=sdf.parse(date+" 12:00");
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                String result=formatTwoDigits(c.get(Calendar.YEAR));
                result+=formatTwoDigits(c.get(Calendar.MONTH)+1);
                result+=formatTwoDigits(c.get(Calendar.DAY_OF_MONTH));
                return StringHelper.replace(result,"/",",");

            }
        }
        return null;
    }

    /**
     * Pads a single digit or keeps only the last two digits: 7 gives "07", 2023 gives "23".
     */
    private String formatTwoDigits(int a){
        String r=Integer.toString(a);
        if(r.length()==1){
            r="0"+r;
        }else if(r.length()>2){
            r=r.substring(r.length()-2);
        }
        return r;
    }

    /**
     * Applies a state to the last parsed screen with sending on, so the stop, carman-zz and
     * history actions may run.
     */
    private void sendState(String code, String state) {
            applyCarmanState(CarmanParser.getLastResult(), null, code, state, true, null);
    }

    /**
     * Decodes state as four hex bytes, needing at least eight characters, into fourteen icon slots
     * where -1 means no icon; e.g. "00000301" has third byte 0x03, setting icons[0]=3 and
     * icons[1]=23, and fourth byte 0x01, setting icons[8]=0 and icons[9]=10.
     */
    public static void applyCarmanState(CarmanScreen cs, CarmanPanel panel,
                String code, String state, boolean send, String date) {
        int fourthByte=Integer.parseInt(state.substring(6,8),16);
        int thirdByte=Integer.parseInt(state.substring(4,6),16);
        int secondByte=Integer.parseInt(state.substring(2,4),16);
        // the leading byte is parsed but not used
        Integer.parseInt(state.substring(0,2),16);
        int[] icons = new int[14];
        icons[8]=((fourthByte&0x01)>0?0:1);
        icons[9]=((fourthByte&0x02)>0?9:10);
        icons[11]=((fourthByte&0x20)>0?26:-1);
        // Bit 0x40 shows icon 24, or 25 when bit 0x80 is also set; without bit 0x40 slot 13 stays
        // empty.
        if((fourthByte&0x40)>0) {
            icons[13]=((fourthByte&0x80)>0?25:24);
        }else{
            icons[13]=-1;
        }

        icons[0]=((thirdByte&0x01)>0?3:4);

        // When bit 0x02 of the third byte is clear, a sending call also runs c:stop.
        if((thirdByte&0x02)==0 && send) {
            Midlet.instance.processAction("c:stop");
        }

        icons[1]=((thirdByte&0x02)>0?23:-1);
        icons[2]=((thirdByte&0x04)>0?6:22);
        icons[3]=((thirdByte&0x08)>0?16:17);
        icons[4]=((thirdByte&0x10)>0?18:-1);
        icons[5]=((thirdByte&0x20)>0?19:-1);
        icons[6]=((thirdByte&0x40)>0?20:-1);
        icons[7]=((thirdByte&0x80)>0?11:12);

        if(send){
            // Bit 0x80 of the third byte is published as carman-zz true or false.
            Midlet.instance.processAction("p:carman-zz:"+((thirdByte&0x80)>0?"true":"false"));
        }

        // When bit 0x02 is set, bits 2 and 3 of the second byte choose icons 27 to 30, e.g. 0x0A
        // gives 0x08 >> 2 = 2 and icon 29.
        if((secondByte&0x02)>0 ) {
            int val = (secondByte&0x0c);
            val>>=2;
            if(val==0) {
                icons[12]=27;
            }else if(val==1) {
                icons[12]=28;
            }else if(val==2) {
                icons[12]=29;
            }else if(val==3) {
                icons[12]=30;
            }
        }else{
            icons[12]=-1;
        }

        // Any code other than V adds icon 31.
        icons[10]=(!"V".equals(code)?31:-1);

        // date
        if(date==null){
            date=Preferences.getInstance().getProperty("carman_date");
        }

        // An unset stored date leaves an empty header rather than null.
        date=date==null?"":date;

        if(cs!=null) {
            cs.getSeparator().setText(date);
        }else if(panel!=null){
            panel.header.setText(date);
        }

        // A panel is cleared and refilled in column 0. Otherwise the bottom of the last parsed
        // screen is refreshed and cs receives the icons, so a parsed screen must exist even when
        // cs is null.
        if(panel!=null) {
            panel.grid.clear();
            for (int i = 0; i < icons.length; i++) {
                if (icons[i] > -1){
                    panel.grid.updateItem(icons[i], 0, -1, false);
                }
            }
        }else{
            CarmanParser.getLastResult().refreshBottom();
            for (int i = 0; i < icons.length; i++) {
                if(icons[i] > -1){
                    if(cs!=null){
                        cs.updateItem(icons[i], 0, -1, false);
                    }else if(panel!=null){
                        panel.grid.updateItem(icons[i], 0, -1, false);
                    }
                }

            }
        }
        // Sending calls add a carmanstate history entry with the raw state and the current
        // Persian-calendar time.
        if(send){
            DateFormatter sdf =  new  DateFormatter(
                        "{Y}/{M}/{D} {h}:{m}",
                        new PersianCalendar());
            Midlet.instance.processAction("c:history:add:carmanstate:"+state+":"+
                    Midlet.instance.encodeString(
                    sdf.format(new Date())));
        }
    }
    /**
     * Reads one comma-separated GPS record: field 3 is the state word and field 4 the fix flag,
     * and for V fixes fields 5 to 8 hold lat, lng, alt and speed and field 10 a yyMMddHHmmss GMT
     * stamp.
     */
    private void updateGps(String txt) {
        Preferences p = Preferences.getInstance();
        String[] fields = StringHelper.split(txt,",");
        p.setProperty("carman_gps_state",fields[4]);
        if("V".equals(fields[4])){
            p.setProperty("carman_lat",fields[5]);
            p.setProperty("carman_lng",fields[6]);
            p.setProperty("carman_alt",fields[7]);
            p.setProperty("carman_speed",fields[8]);
            String gpsDate=fields[10];
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The year is 2000 plus the two digits and the month is made zero-based, e.g.
            // "230815093000" gives 2023-08-15 09:30:00 GMT.
            calendar.set(Calendar.YEAR,Integer.
                    parseInt("20"+gpsDate.substring(0,2)));
            calendar.set(Calendar.MONTH,Integer.
                    parseInt(gpsDate.substring(2,4))-1);

            calendar.set(Calendar.DAY_OF_MONTH,Integer.
                    parseInt(gpsDate.substring(4,6)));

            calendar.set(Calendar.HOUR_OF_DAY,Integer.
                    parseInt(gpsDate.substring(6,8)));
            calendar.set(Calendar.MINUTE,Integer.
                    parseInt(gpsDate.substring(8,10)));
            calendar.set(Calendar.SECOND,Integer.
                    parseInt(gpsDate.substring(10,12)));
            Date origin = calendar.getTime();
            long destTime = origin.getTime();
            // The instant is formatted in GMT+03:30 on a Persian calendar and stored as
            // carman_date, while the raw stamp is kept under carman_date_orginal.
            Calendar destCal = Calendar.getInstance(
                    TimeZone.getTimeZone("GMT+03:30"));
            destCal.setTime(new Date(destTime));
            PersianCalendar pc = new  PersianCalendar();
            pc.setTimeZone(destCal.getTimeZone());
            pc.setTime(destCal.getTime());
            DateFormatter sdf =  new  DateFormatter(
                "{Y}/{M}/{D} {h}:{m}:{s}",
                pc);
            p.setProperty("carman_date_orginal",gpsDate);
            p.setProperty("carman_date",sdf.format(destCal.getTime()));
            // If the current page is a PointLayer, the new position is added as a point linked to
            // the gpsinfo command.
            Component map = Midlet.instance.getPaging().getCurrentPage();
            if(map!=null){
                double latd = Double.parseDouble(fields[5]);
                double lngd = Double.parseDouble(fields[6]);
                if(map instanceof PointLayer){
                    PointLayer pt = (PointLayer)map;
                    pt.addPoint(latd,lngd,"{c:carman:gpsinfo}");
                }
            }
        }
        // The state and carman_state are updated for every record, whether or not it has a V fix.
        sendState(fields[4],fields[3]);
        Midlet.instance.processAction("p:carman_state:" + txt);
    }

}

/*
 * Gathers the constant values the rest of the app reads: request codes, book and notification ids,
 * list view types, extra keys, purchase identifiers, HTML text and the chapter data of the
 * audiobook. Everything is a static field except getBookLinksArray, which builds a new
 * id-to-file-name-fragment map on every call, so a caller may change its copy without affecting
 * any other caller. The three audio arrays at the end are parallel and must be read with the same
 * index. The ids embedded in the HTML guide text are the same book ids used elsewhere in this
 * class.
 */
package com.garsarel.komarovskiy;

import java.util.LinkedHashMap;

public class Constants {

    /**
     * Request codes for permission and result callbacks; the four values differ, so a result
     * handler can tell which request came back from the code alone.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;
    public static final int REQUEST_READ_PHONE_STATE = 113;
    public static final int REQUEST_UPDATE_PROGRESS = 8344;
    public static final int REQUEST_OPEN_ADVICE = 2029;

    //book ids
    public static final int ID_NOTIFICATION_SERVICE = 101;
    public static final int NUMBER_OF_BOOKS = 8;
    /**
     * Negative, so it cannot collide with any of the positive book ids in this class, such as the
     * keys of getBookLinksArray or ID_AUDIO_BOOK.
     */
    public static final int ID_NULL_RESULT = -2;
    /**
     * Same number as the openaudio link in TEXT_CHOOSE_BOOK_CONTENT, so an id parsed from that
     * link equals this constant.
     */
    public static final int ID_AUDIO_BOOK = 3039;
    public static final int ID_FREE_BOOK = 3041;
    /**
     * AUDIO_BOOKNAME and AUDIO_DURATION are fixed display strings for the audiobook; the duration
     * is written out by hand, not computed from audioDurations.
     */
    public static final String AUDIO_BOOKNAME = "Начало жизни вашего ребенка (аудиокнига)";
    public static final String AUDIO_DURATION = "6 ч. 50 мин.";

    public static final int SLIDER_PERIOD = 5000;
    //View types
    public static final int TYPE_HEADER = 0;
    /**
     * View type codes run from TYPE_HEADER = 0 through TYPE_FOOTER = 3 with no duplicates, so
     * header, item, audio item and footer rows each get their own type.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_ITEM_AUDIO = 2;
    public static final int TYPE_FOOTER = 3;

    /**
     * Keys for extras; a sender and a receiver must use the same constant for a value to be found.
     */
    public static final String TAG_ADVICE_ID = "advice_id";
    public static final String TAG_FAV_UPD = "fav_upd";

    /**
     * Title paired with TEXT_CHOOSE_BOOK_CONTENT below.
     */
    public static final String TEXT_CHOOSE_BOOK_TITLE = "Книги доктора Петренко - руководство пользователя.";
    public static final String TEXT_CHOOSE_BOOK_CONTENT = "<p>Начать однозначно следует с книги <a href=\"openbook://3034\">«Здоровье ребенка»</a> — именно эта книга позволит нам найти общий язык и определить целесообразность дальнейшего общения. Если мои взгляды покажутся вам близкими, разъяснения понятными, а советы логичными, так, опираясь на философию здравого смысла, мы вполне сможем дружить много-много лет. Главная цель этой книги — объяснить вам, что родительство — это не тяжкий труд и не подвиг, а счастье, удовольствие — при том очевидном условии, что вы обладаете необходимыми знаниями (самые необходимые знания в этой книге как раз и изложены).<p/>" +
            "<p>Следующее, что пренепременно понадобится, — это первая часть <a href=\"openbook://3036\">Справочника</a> здравомыслящих родителей (Рост и развитие. Анализы и обследование. Питание. Прививки). Обратите внимание: это уже справочник — т.е. книга, которую совсем не обязательно читать от корки до корки. Возникли вопросы — читаем, интересуемся. А вопросы возникнут обязательно, и будет просто здорово, если вы будете иметь возможность своевременно получить честную и современную информацию. <p/>" +
            "<p>Вторая часть справочника — <a href=\"openbook://3037\">«Неотложная помощь»</a>. Вот эта книга должна быть в каждом доме. Даже если вы не любите Петренко. Даже если мы не сошлись с вами во взглядах на родительство. Но без этой книги нельзя! Купите. Чем раньше, тем лучше. Пусть она никогда не пригодится. Но купите. И друзьям подарите.<p/>" +
            "<p>Ну и само собой разумеется, что любой контакт вашей семьи с системой здравоохранения в обязательном порядке затронет тему лекарств. Как правильно относиться к лекарствам? Как обойтись без них? Что действительно лечит, а что лишь обогащает фармацевтическую мафию? Обо всем этом в третьей части «Справочника здравомыслящих родителей» — <a href=\"openbook://3038\">«Лекарства»</a>.<p/>" +
            "<p>Какими бы вы ни были замечательными родителями, болеть ваш ребенок хотя бы иногда будет. И основными его болезнями будут именно ОРЗ. Что это? Как правильно помочь? Как быть, если кашель, сопли, температура? Когда не обойтись без врачей и лекарств? Обо всем этом в книге <a href=\"openbook://3035\">«ОРЗ: руководство для здравомыслящих родителей»</a>.<p/>" +
            "<p>Книги довольно объемные. В отношении справочника (который может понадобиться, а может и не понадобиться) в этом нет ничего страшного — пусть стоит себе на полке, лишь бы мы знали точно, где стоит. <p/>" +
            "<p>Кстати, для еще более занятых папочек имеется аудиокнига — <a href=\"openaudio://3039\">«Начало жизни вашего ребенка»</a> — папе настоятельно советую начать знакомство со мной именно с этого (по пути на работу, например).<p/>";

    // Books key-value, where key is book ID, value is secret part of file name for downloading
    public static LinkedHashMap<Integer, String> getBookLinksArray() {
        // A LinkedHashMap keeps insertion order, so iterating the result visits 3034, 3035, 3036,
        // 3037, 3038, 5124 and 5383 in that order.
        LinkedHashMap<Integer, String> bookLinks = new LinkedHashMap<>();
        // Keys 3034 to 3038 are the ids linked from TEXT_CHOOSE_BOOK_CONTENT; the values are
        // stored as opaque text and nothing here derives them.
        bookLinks.put(3034, "13f3cf8cb1");
        bookLinks.put(3035, "4e4b5fbbb2");
        bookLinks.put(3036, "013a006fb3");
        bookLinks.put(3037, "74db120fb4");
        bookLinks.put(3038, "d96409bfb5");
        bookLinks.put(5124, "f64eac115124");
        bookLinks.put(5383, "2b24d4957");
        return bookLinks;
    }

    /**
     * Download links
     */
    public static final String LINK_EPUB = "http://app.books.example/uploads/books/epub/";

    /**
     * Play service notification actions
     */
    public interface ACTION {
        /**
         * Interface fields are implicitly public, static and final, so these action strings are
         * constants without the final keyword; the shared package prefix keeps them apart from
         * actions of other packages.
         */
        public static String PLAY_ACTION = "com.garsarel.komarovskiy.action.play";
        public static String BACK_TRACK__ACTION = "com.garsarel.komarovskiy.action.backtrack";
        public static String NEXT_TRACK_ACTION = "com.garsarel.komarovskiy.action.newtrack";
        public static String STARTFOREGROUND_ACTION = "com.garsarel.komarovskiy.action.startforeground";
        public static String PAUSEFOREGROUND_ACTION = "com.garsarel.komarovskiy.action.pauseforeground";
        public static String STOPFOREGROUND_ACTION = "com.garsarel.komarovskiy.action.stopforeground";
        public static String OPEN_PLAYER_ACTION = "com.garsarel.komarovskiy.action.openPlayer";
    }

    /**
     * FOREGROUND_SERVICE has the same value, 101, as ID_NOTIFICATION_SERVICE, so code using either
     * constant refers to the same notification id.
     */
    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }

    //Extras
    public static final String TAG_CHAPTER_ID = "chapter_id";
    /**
     * Like the keys above, these only work when the code that puts a value and the code that reads
     * it use the same constant.
     */
    public static final String TAG_BOOK_ID = "book_id";
    public static final String TAG_SECTION_NUMBER = "section_number";

    //Purchases skus
    public static final String SKU_AUDIO = "com.garsarel.komarovskiy.a1";
    public static final String SKU_BUY_ALL = "com.garsarel.komarovskiy.fullaccess";

    //Purchases extras
    public static final String TAG_PURCHASE_LIST = "skus";

    //Web view style variable
    public static final String webViewStyle = "<link rel=\"stylesheet\" type=\"text/css\" href=\"advice_style.css\" /><body style=\"margin: 0; padding: 0\"><div class='description'>";

    //Audio book chapters
    public static final String[] audioNames = {
            "Знакомство: об авторе и книге; для чего и для кого эта книга написана; некоторые принципы, цели и задачи.",
            "Беременность: беременность – не болезнь!",
            "Беременность: когда лучше забеременеть; что есть и пить; что носить; гигиена.",
            "Беременность: что делать с мужем и с собой; секс; лекарства; что делать будущему папе.",
            "Роды и роддом: что надо знать будущей маме и что надо делать будущему папе.",
            "Ваш новорожденный: о новорожденных вообще; чего хотят и не хотят родители; выбор варианта действий; постоянство принципов.",
            "Принципы ухода за ребенком и их воплощение в жизнь: детская комната и ее температурный режим.",
            "Принципы ухода за ребенком и их воплощение в жизнь: одежда; подгузники.",
            "Принципы ухода за ребенком и их воплощение в жизнь: стирка; сон; укачивание; пупок; уход за кожей и ногтями; купание; гуляние; манипуляции с младенцем.",
            "Кормление: естественное вскармливание; питание кормящей матери; о женской груди.",
            "Кормление: варианты и правила естественного вскармливания, соски и пустышки.",
            "Кормление: смешанное и искусственное вскармливание.",
            "Кормление: докорм и прикорм; действия после кормления; чем и как поить; витамин D.",
            "Купание: где и в чем купать; подготовка ванны, воды, ванной комнаты и младенца; массаж и гимнастика; организация процедуры.",
            "Купание: собственно купание и действия после него.",
            "Рост и развитие, а также некоторые «мелочи», недостойные отдельной главы: если что-то не так; о нормах и сроках; зрение; слух; ваши беседы с ребенком и «беседы» ребенка с вами; причины плача; сидение, ползание, стояние, хождение; слюни и зубы.",
            "Члены семьи. Тактика рациональных действий: мама; папа; бабушки и дедушки.",
            "Взаимоотношения с участковым педиатром: система здравоохранения и место педиатра в ней; взаимопонимание; принципы и правила контактов.",
            "Кое-что о болезнях: об иммунитете и его стимуляторах; об инфекционных болезнях; повышение температуры.",
            "Кое-что о болезнях: насморк; кашель; тяжело дышать; уши; понос и рвота; сыпь; питание и режим; отвлекающие процедуры; антибиотики; анализы.",
            "Что делать, если поезд ушел: глава о тех, кто уже не совсем маленький, — еда, одежда, образ жизни и отношение к болезням; ответы на вопрос: «Почему болеют любимые дети?».",
            "Глава последняя: несколько важных слов на прощание."
    };
    /**
     * audioNames, audioSizes and audioDurations each hold 22 entries and are parallel: index 0
     * pairs the introduction chapter with 14268521 and "8:28", and index 21 pairs the closing
     * chapter with 4199568 and "2:28". Adding or removing a chapter means changing all three
     * arrays at the same position. The final keyword fixes only the array reference; any caller
     * can still reassign elements.
     */
    public static final int[] audioSizes = {
            14268521,
            20034974,
            17346317,
            31020392,
            24741056,
            42383938,
            27093366,
            29420728,
            42016088,
            43919123,
            47582109,
            30032162,
            53672729,
            37933931,
            37129211,
            28132294,
            59975431,
            19684076,
            27636104,
            33688749,
            17157794,
            4199568
    };
    /**
     * Durations are kept as colon-separated display strings and are never parsed in this class;
     * AUDIO_DURATION is a separate string, not a sum of these.
     */
    public static final String[] audioDurations = {
            "8:28",
            "11:54",
            "10:18",
            "18:26",
            "14:42",
            "25:12",
            "16:06",
            "17:29",
            "24:59",
            "26:07",
            "28:18",
            "17:51",
            "31:55",
            "22:33",
            "22:05",
            "16:43",
            "35:40",
            "11:41",
            "16:25",
            "20:02",
            "10:11",
            "2:28"
    };

}

package com.garsarel.komarovskiy.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.util.AppUtil;

public class ActivityChooseBook extends AppCompatActivity {

    Toolbar toolbar;
    WebView webView;
    TextView textView ;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_OPEN_ADVICE is the request code used for both the book and audio screens. A
        // RESULT_OK from either is passed back to this activity's caller with the same data;
        // otherwise this activity's result is left untouched.
        if(requestCode == Constants.REQUEST_OPEN_ADVICE && resultCode ==RESULT_OK){
            setResult(RESULT_OK, data);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_book);

        // The toolbar becomes the support action bar so its home button is delivered to
        // onOptionsItemSelected; the built-in title is hidden, and the heading is set on the
        // adviceName text view below instead.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp) );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The font file must exist in the app assets, otherwise Typeface creation fails here
        // before any view is filled.
        Typeface tf = Typeface.createFromAsset(getAssets(), "cambriab.ttf");

        webView = (WebView) findViewById(R.id.webView1);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        textView = (TextView) findViewById(R.id.adviceName);
        textView.setText("Книги доктора Петренко - руководство пользователя.");
        textView.setTypeface(tf);
        // Both overloads are kept because the WebResourceRequest version is called only from API
        // 24 on and the String version on older releases. Each returns the result of
        // webViewLinkEvent, which is always true, so the WebView never navigates on its own.
        webView.setWebViewClient(new WebViewClient(){
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return webViewLinkEvent(request.getUrl().toString());
            }
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return webViewLinkEvent(url);
            }
        });

        String strhtml ="<p>Начать однозначно следует с книги <a href=\"openbook://3034\">«Здоровье ребенка»</a> — именно эта книга позволит нам найти общий язык и определить целесообразность дальнейшего общения. Если мои взгляды покажутся вам близкими, разъяснения понятными, а советы логичными, так, опираясь на философию здравого смысла, мы вполне сможем дружить много-много лет. Главная цель этой книги — объяснить вам, что родительство — это не тяжкий труд и не подвиг, а счастье, удовольствие — при том очевидном условии, что вы обладаете необходимыми знаниями (самые необходимые знания в этой книге как раз и изложены).<p/><p>Следующее, что перенепременно понадобится, — это первая часть <a href=\"openbook://3036\">Справочника</a> здравомыслящих родителей (Рост и развитие. Анализы и обследование. Питание. Прививки). Обратите внимание: это уже справочник — т.е. книга, которую совсем не обязательно читать от корки до корки. Возникли вопросы — читаем, интересуемся. А вопросы возникнут обязательно, и будет просто здорово, если вы будете иметь возможность своевременно получить честную и современную информацию. <p/><p>Вторая часть справочника — <a href=\"openbook://3037\">«Неотложная помощь»</a>. Вот эта книга должна быть в каждом доме. Даже если вы не любите Петренко. Даже если мы не сошлись с вами во взглядах на родительство. Но без этой книги нельзя! Купите. Чем раньше, тем лучше. Пусть она никогда не пригодится. Но купите. И друзьям подарите.<p/><p>Ну и само собой разумеется, что любой контакт вашей семьи с системой здравоохранения в обязательном порядке затронет тему лекарств. Как правильно относиться к лекарствам? Как обойтись без них? Что действительно лечит, а что лишь обогащает фармацевтическую мафию? Обо всем этом в третьей части «Справочника здравомыслящих родителей» — <a href=\"openbook://3038\">«Лекарства»</a>.<p/><p>Какими бы вы ни были замечательными родителями, болеть ваш ребенок хотя бы иногда будет. И основными его болезнями будут именно ОРЗ. Что это? Как правильно помочь? Как быть, если кашель, сопли, температура? Когда не обойтись без врачей и лекарств? Обо всем этом в книге <a href=\"openbook://3035\">«ОРЗ: руководство для здравомыслящих родителей»</a>.<p/><p>Книги довольно объемные. В отношении справочника (который может понадобиться, а может и не понадобиться) в этом нет ничего страшного — пусть стоит себе на полке, лишь бы мы знали точно, где стоит. <p/><p>Кстати, для еще более занятых папочек имеется аудиокнига — <a href=\"openaudio://3039\">«Начало жизни вашего ребенка»</a> — папе настоятельно советую начать знакомство со мной именно с этого (по пути на работу, например).<p/>";

        String text = AppUtil.prepareWebViewText(strhtml);
        // The asset base URL lets relative references in the prepared text resolve to files in the
        // app assets.
        webView.loadDataWithBaseURL("file:///android_asset/", text,"text/html", "UTF-8", "");


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            // The home item is the back arrow set up in onCreate; after finishing, the call still
            // falls through to the superclass handler.
            case android.R.id.home:finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    public boolean webViewLinkEvent(String url){
        int bookId = Integer.parseInt(url.replaceAll("[^0-9]", ""));
        // The scheme is matched with contains rather than a prefix test, so openbook is checked
        // first wherever it appears in the URL.
        if(url.contains("openbook")){
            Intent intent = new Intent(ActivityChooseBook.this, ActivityShowArticles.class);
            intent.putExtra("book_id", bookId);
            startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
        }else if(url.contains("openaudio")){
            Intent intent = new Intent(ActivityChooseBook.this, ActivityAudio.class);
            intent.putExtra("book_id", bookId);
            startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
        }
        // True is returned even when neither scheme matches, so such a link is consumed and
        // nothing happens.
        return true;
    }

}

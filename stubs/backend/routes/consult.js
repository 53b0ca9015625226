// Consulting a doctor: push registration, specialities, fees, doctors, consultations, payments,
// chats and messages (REST and socket.io), ratings, prescriptions, health questions and the blog
// feed. No doctor app exists here, so the doctor's side is a few /stand-in/doctor/... paths that
// act as the doctor would (join a chat, write, prescribe), emitting the socket events the app hears.
module.exports = (app, db, io) => {
  const fees = db.load('fees');
  const doctors = db.load('doctors');
  const questions = db.load('questions');
  const blog = db.load('blog');
  const rates = db.load('rates');
  db.pushes = db.pushes || [];
  db.consultations = db.consultations || [];
  db.payments = db.payments || [];
  db.chats = db.chats || [];
  db.messages = db.messages || [];
  db.prescriptions = db.prescriptions || [];
  db.attachments = db.attachments || {};

  // dates as the app parses them: yyyy-MM-dd'T'HH:mm:ssZ (numeric zone)
  const fmt = (ms) => new Date(ms).toISOString().slice(0, 19) + '+0000';
  const signedIn = (req, res) => {
    const user = db.userFromReq(req);
    if (!user) res.status(401).json({ message: 'error' });
    return user;
  };
  const mine = (user, c) => String(c.userId) === String(user.id);
  const consultation = (id) => db.consultations.find((c) => c.id === id) || null;
  const doctor = (id) => doctors.find((d) => String(d.id) === String(id)) || null;

  app.post('/newApi/push/register', (req, res) => {
    const user = signedIn(req, res);
    if (!user) return;
    const b = req.body;
    if (!b.gcmSubId) return res.json({ message: 'error' });
    db.pushes = db.pushes.filter((p) => p.gcmSubId !== b.gcmSubId);
    db.pushes.push({ userId: user.id, email: b.email, gcmSubId: b.gcmSubId, userType: b.userType });
    res.json({ message: 'success', object: [] });
  });

  // specialities and fees
  app.post('/speciality/get/all', (req, res) => res.json(fees.map((f) => ({ id: f.id, speciality: f.speciality }))));
  app.post('/newApi/fee/get/all', (req, res) => res.json(fees));
  app.post('/user/fee/get', (req, res) => res.json(fees.find((f) => f.speciality === req.body.speciality) || {}));
  app.post('/conversion-rate/get', (req, res) => res.json(rates));
  app.post('/doctor/info/get', (req, res) => {
    const b = req.body;
    res.json(doctors.filter((d) => (b.speciality === undefined || d.speciality === b.speciality)
      && (b.active === undefined || d.active === b.active)));
  });

  // consultations
  app.post('/newApi/user/consultation/create', (req, res) => {
    const user = signedIn(req, res);
    if (!user) return;
    const c = req.body;
    if (!c.id || consultation(c.id)) return res.json({ message: 'error' });
    const stored = { ...c, userId: String(user.id), creationDate: fmt(Date.now()), payment: c.payment || { status: 'pending' } };
    db.consultations.push(stored);
    res.json({ message: 'success', object: { id: stored.id } });
  });

  app.post('/newApi/user/consultation/get', (req, res) => {
    const user = signedIn(req, res);
    if (!user) return;
    const c = consultation(req.body.id);
    // the app reads a list; an object says there is no such consultation
    if (!c || !mine(user, c)) return res.json({ message: 'error', object: {} });
    res.json([c]);
  });

  app.post('/newApi/user/consultation/update', (req, res) => {
    const user = signedIn(req, res);
    if (!user) return;
    const { type, payload } = req.body;
    const c = payload && consultation(payload.id);
    if (!c || !mine(user, c)) return res.json({ message: 'error', object: [] });
    if (type === 'payment') {
      const paid = db.payments.find((p) => p.id === (payload.payment || {}).id);
      if (!paid) return res.json({ message: 'error', object: [] });
      c.payment = { ...c.payment, ...payload.payment };
    }
    if (payload.doctorId) c.doctorId = payload.doctorId;
    res.json({ message: 'success', object: [c] });
  });

  app.post('/newApi/consult/history', (req, res) => {
    const user = signedIn(req, res);
    if (!user) return;
    const b = req.body;
    let list = db.consultations.filter((c) => mine(user, c) && (!b.payment || (c.payment || {}).status === b.payment));
    const field = (b.orderBy && b.orderBy.field) || 'creationDate';
    const desc = !b.orderBy || b.orderBy.order !== 'ASC';
    list = list.slice().sort((x, y) => (String(x[field]) < String(y[field]) ? -1 : 1) * (desc ? -1 : 1));
    if (b.page) list = list.slice(b.page.offset || 0, (b.page.offset || 0) + (b.page.limit || list.length));
    res.json(list);
  });

  app.post('/newApi/user/rating', (req, res) => {
    const user = signedIn(req, res);
    if (!user) return;
    const c = consultation(req.body.id);
    if (!c || !mine(user, c)) return res.json({ message: 'error' });
    c.rating = req.body.rating;
    c.comment = req.body.comment;
    c.ratedOn = req.body.ratedOn;
    res.json({ message: 'success', object: { rating: c.rating } });
  });

  // payments: the app pays through Razorpay or Paytm, which tell it the outcome; no payment
  // service runs here, so a capture is recorded for a known consultation and answered as captured
  app.post('/newApi/user/payment/capture', (req, res) => {
    const user = signedIn(req, res);
    if (!user) return;
    const b = req.body;
    const c = consultation(b.consultationId);
    if (!c || !mine(user, c) || !b.paymentId) return res.json({ status: 'failed' });
    c.gatewayPaymentId = b.paymentId;
    res.json({ status: 'captured', id: b.paymentId });
  });

  app.post('/newApi/user/payment/create', (req, res) => {
    const user = signedIn(req, res);
    if (!user) return;
    const p = req.body;
    const cid = String(p.id || '').split(':').slice(0, -1).join(':');
    const c = consultation(cid);
    if (!c || !mine(user, c) || !(p.amount > 0)) return res.json({ message: 'error' });
    db.payments.push({ ...p, userId: String(user.id), consultationId: cid });
    res.json({ message: 'success', object: { id: p.id } });
  });

  // chats and messages
  const chatView = (chat) => {
    const d = chat.doctorId && doctor(chat.doctorId);
    return { ...chat, doctorImage: d ? d.image : undefined, doctorName: d ? d.name : undefined };
  };

  app.post('/chat/create', (req, res) => {
    const user = signedIn(req, res);
    if (!user) return;
    const b = req.body;
    const c = consultation(b.id);
    if (!c || !mine(user, c)) return res.json({ message: 'error' });
    const asked = Date.parse(b.expiry);
    const expiry = fmt(Number.isNaN(asked) ? Date.now() + 24 * 3600 * 1000 : asked);
    const chat = { chatId: b.id, userId: String(user.id), callType: b.callType, expiry, doctorId: null };
    db.chats = db.chats.filter((x) => x.chatId !== chat.chatId);
    db.chats.push(chat);
    res.json({ message: 'success', object: chat });
  });

  app.post('/chat/get', (req, res) => {
    const user = signedIn(req, res);
    if (!user) return;
    const list = db.chats.filter((x) => x.userId === String(user.id) && (!req.body.id || x.chatId === req.body.id));
    if (!list.length) return res.json({ message: 'error', object: [] });
    res.json({ message: 'success', object: list.map(chatView) });
  });

  app.post('/message/get', (req, res) => {
    const chat = db.chats.find((x) => x.chatId === req.body.chatId);
    if (!chat) return res.json({ message: 'error', object: [] });
    res.json({ message: 'success', object: db.messages.filter((m) => m.chatId === chat.chatId) });
  });

  // stores a message and delivers it to the addressed room ("user:<id>" or "doctor:<id>")
  const deliver = (room, msg) => {
    const now = Date.now();
    const stored = { message: msg.message, type: msg.type || 'text', from: msg.from, to: msg.to, chatId: msg.chatId,
      time: fmt(now), id: msg.chatId + ':' + now };
    db.messages.push(stored);
    io.to(room).emit('receiveMessage', stored);
    return stored;
  };

  io.on('connection', (socket) => {
    socket.on('joinRoom', (room) => socket.join(String(room)));
    socket.on('sendMessage', (room, msg) => {
      if (msg && msg.chatId && msg.message) deliver(String(room), msg);
    });
    socket.on('consultationRequest', (cid) => {
      const c = consultation(cid);
      if (!c) return;
      c.requested = fmt(Date.now());
      console.log('consultation requested: ' + cid + ' (' + c.speciality + ')');
      io.to('doctors').emit('consultationRequest', c);
    });
  });

  // the doctor's side
  app.post('/stand-in/doctor/join', (req, res) => {
    const chat = db.chats.find((x) => x.chatId === req.body.chatId);
    const d = doctor(req.body.doctorId);
    if (!chat || !d) return res.status(404).json({ message: 'error' });
    chat.doctorId = String(d.id);
    const c = consultation(chat.chatId);
    if (c) Object.assign(c, { doctorId: String(d.id), doctorName: d.name, doctorImage: d.image });
    io.to('user:' + chat.userId).emit('doctorJoinedChat', { chatId: chat.chatId, doctorId: chat.doctorId });
    res.json({ message: 'success', object: chatView(chat) });
  });

  // an optional attachment { name, content (base64) } is kept for the chat and sent as a message
  // named by the file, of type "image" unless another is given
  app.post('/stand-in/doctor/message', (req, res) => {
    const chat = db.chats.find((x) => x.chatId === req.body.chatId);
    const file = req.body.attachment;
    const text = file ? file.name : req.body.message;
    if (!chat || !chat.doctorId || !text) return res.status(404).json({ message: 'error' });
    if (file) db.attachments[chat.chatId + '/' + file.name] = Buffer.from(file.content || '', 'base64');
    const stored = deliver('user:' + chat.userId, { message: text, type: req.body.type || (file ? 'image' : 'text'),
      chatId: chat.chatId, from: { id: chat.doctorId, role: 'doctor' }, to: { id: chat.userId, role: 'user' } });
    res.json({ message: 'success', object: stored });
  });

  app.get('/attachment/:chatId/:file', (req, res) => {
    const data = db.attachments[req.params.chatId + '/' + req.params.file];
    if (!data) return res.status(404).send('no such attachment');
    res.type(require('path').extname(req.params.file) || 'application/octet-stream').send(data);
  });

  app.post('/stand-in/doctor/prescription', (req, res) => {
    const c = consultation(req.body.consultationId);
    const d = c && doctor(req.body.doctorId || c.doctorId);
    if (!c || !d) return res.status(404).json({ message: 'error' });
    const now = Date.now();
    const p = { id: c.id + ':' + now, userId: c.userId, doctorName: d.name, docSpec: d.speciality, symptoms: c.symptoms,
      diagnosis: req.body.diagnosis, allergies: req.body.allergies, notes: req.body.notes };
    db.prescriptions.push(p);
    Object.assign(c, { pid: p.id, endTime: fmt(now), doctorId: String(d.id), doctorName: d.name, doctorImage: d.image });
    res.json({ message: 'success', object: p });
  });

  app.post('/newApi/prescription/get', (req, res) => {
    const user = signedIn(req, res);
    if (!user) return;
    res.json(db.prescriptions.filter((p) => p.userId === String(user.id) && (!req.body.id || p.id === req.body.id)));
  });

  // a one-page PDF of the prescription
  app.get('/prescription/getPdf', (req, res) => {
    const p = db.prescriptions.find((x) => x.id === req.query.pid);
    if (!p) return res.status(404).send('no such prescription');
    const esc = (s) => String(s || '').replace(/[\\()]/g, (ch) => '\\' + ch);
    const lines = ['Prescription ' + p.id, 'Doctor: ' + p.doctorName, 'Symptoms: ' + (p.symptoms || ''),
      'Diagnosis: ' + (p.diagnosis || ''), 'Allergies: ' + (p.allergies || ''), 'Notes: ' + (p.notes || '')];
    const text = 'BT /F1 12 Tf 50 780 Td 16 TL ' + lines.map((l) => '(' + esc(l) + ') Tj T*').join(' ') + ' ET';
    const objs = ['<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
      '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>',
      '<< /Length ' + Buffer.byteLength(text) + ' >>\nstream\n' + text + '\nendstream',
      '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>'];
    let pdf = '%PDF-1.4\n';
    const offsets = objs.map((o, i) => {
      const at = Buffer.byteLength(pdf);
      pdf += (i + 1) + ' 0 obj\n' + o + '\nendobj\n';
      return at;
    });
    const xref = Buffer.byteLength(pdf);
    pdf += 'xref\n0 ' + (objs.length + 1) + '\n0000000000 65535 f \n'
      + offsets.map((o) => String(o).padStart(10, '0') + ' 00000 n \n').join('')
      + 'trailer\n<< /Size ' + (objs.length + 1) + ' /Root 1 0 R >>\nstartxref\n' + xref + '\n%%EOF\n';
    res.type('application/pdf').send(Buffer.from(pdf));
  });

  // health questions: the list, or one question with its answer and doctor (?url=)
  app.get('/questions/get', (req, res) => {
    if (req.query.url === undefined) return res.json(questions.map((q) => ({ heading: q.heading, url: q.url })));
    const q = questions.find((x) => x.url === req.query.url);
    if (!q) return res.status(404).json({ message: 'error' });
    const d = doctor(q.doctorId);
    res.json({ ...q, doctor: { name: d.name, degrees: d.degrees, about: d.about } });
  });

  // the blog's RSS feed, five posts a page
  app.get('/blog/rss/:page', (req, res) => {
    const host = req.protocol + '://' + req.get('host');
    const page = Math.max(1, parseInt(req.params.page, 10) || 1);
    const posts = blog.slice((page - 1) * 5, page * 5);
    if (!posts.length) return res.status(404).send('no such page');
    const x = (s) => String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/"/g, '&quot;');
    res.type('application/rss+xml').send('<?xml version="1.0" encoding="UTF-8"?>\n'
      + '<rss version="2.0" xmlns:dc="http://purl.org/dc/elements/1.1/" xmlns:media="http://search.yahoo.com/mrss/">'
      + '<channel><title>Health blog</title><link>' + host + '/blog</link><description>Health blog</description>'
      + posts.map((p) => '<item><title>' + x(p.title) + '</title><link>' + host + '/blog/' + x(p.slug) + '</link>'
        + '<dc:creator>' + x(p.author) + '</dc:creator><media:content url="' + host + '/img/' + x(p.image) + '" medium="image"/></item>').join('')
      + '</channel></rss>\n');
  });

  // pictures of doctors and posts: one grey pixel
  const pixel = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC', 'base64');
  app.get('/img/:file', (req, res) => res.type('png').send(pixel));

  app.get('/blog/:slug', (req, res) => {
    const p = blog.find((b) => b.slug === req.params.slug);
    if (!p) return res.status(404).send('no such post');
    res.type('html').send('<h1>' + p.title + '</h1><p>By ' + p.author + '</p>');
  });
};
